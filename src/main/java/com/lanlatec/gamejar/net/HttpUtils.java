package com.lanlatec.gamejar.net;

import android.app.Activity;

/**
 * Runs one HttpTask on a URL. The task shows a ProgressDialog, so it is started on the activity's
 * UI thread, whichever thread asks.
 */
public class HttpUtils {

    public enum HTTP_TYPE {
        GET, POST
    }

    public enum PROTOCOL_TYPE {
        HTTP, HTTPS
    }

    private final String mUrl;
    private final String mParams;
    private final Activity mActivity;
    private final IHttpCallback mCallback;

    private HttpUtils(String url, String params, Activity activity, IHttpCallback callback) {
        mUrl = url;
        mParams = params;
        mActivity = activity;
        mCallback = callback;
    }

    public static HttpUtils getHttpUtil(String url, String params, Activity activity, IHttpCallback callback) {
        return new HttpUtils(url, params, activity, callback);
    }

    public void httpGet() {
        final PROTOCOL_TYPE protocol = mUrl.startsWith("https") ? PROTOCOL_TYPE.HTTPS : PROTOCOL_TYPE.HTTP;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HttpTask(mActivity, mCallback, HTTP_TYPE.GET, protocol, mParams).execute(mUrl);
            }
        });
    }
}
