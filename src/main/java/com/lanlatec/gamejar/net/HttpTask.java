/*
 * Runs one HTTP GET or POST on a background thread and passes the response body to a callback on
 * the UI thread. onPreExecute shows a blocking progress dialog when an Activity is given.
 * doInBackground opens the URL in params[0], sends mParams as the POST body, and reads the body
 * only on status 200. The responseCode field is set in the background and read in onPostExecute to
 * pick the route: 200 goes to the callback, and anything else is shown as a toast, including a
 * failure whose exception text becomes the result.
 */
package com.lanlatec.gamejar.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanlatec.gamejar.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@SuppressLint("NewApi")
class HttpTask extends AsyncTask<String, Void, String> {

	private ProgressDialog dialog;
	private Activity mActivity = null;
	private IHttpCallback mIHttpCallback = null;
	private HttpUtils.HTTP_TYPE mType = HttpUtils.HTTP_TYPE.GET;
	private HttpUtils.PROTOCOL_TYPE mProtocolType = HttpUtils.PROTOCOL_TYPE.HTTP;
	/**
	 * Stays 0 if the request throws before a status is read, so onPostExecute then toasts the
	 * exception text.
	 */
	private int responseCode;

	/**
	 * Both timeouts are in milliseconds, so 5000 gives 5 s to connect and 5 s for each read wait.
	 */
	private final int CONNECTION_TIMEOUT = 5000;
	private final int READ_TIMEOUT = 5000;
	
	private String mParams = "";

	public HttpTask(Activity activity, IHttpCallback callback, HttpUtils.HTTP_TYPE type, HttpUtils.PROTOCOL_TYPE protocolType, String params) {
		this.mActivity = activity;
		this.mIHttpCallback = callback;
		this.mType = type;
		this.mParams = params;
		this.mProtocolType = protocolType;
	}

	/**
	 * Built once at class load from the platform default algorithm; it is null if the factory
	 * cannot be created.
	 */
	static TrustManager[] trustManagers = defaultTrustManagers();

	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Delegates every check to the platform default verifier captured when the class loads.
	 */
	static HostnameVerifier PLATFORM_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};

	private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to the system's default trusted
			// certificates.
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mActivity != null) {
			// The dialog is indeterminate and not cancelable, so it stays up until onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(mActivity, "提示", "數據加載中...", true, false);
		}
	}

	/**
	 * doInBackground 数组中：[0]为url;</br>
	 */
	@Override
	protected String doInBackground(String... params) {
		// An empty argument list returns null and leaves responseCode untouched.
		if (params == null || params.length == 0) {
			return null;
		}
		String result_str = "";
		InputStreamReader in = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(params[0]);
			switch (mProtocolType) {
			case HTTP:
				conn = (HttpURLConnection) url.openConnection();
				break;
			case HTTPS:
				// The cast only checks the type, because openConnection picks the class from the
				// URL scheme; an http URL here throws ClassCastException, which the catch below
				// turns into the result text.
				conn = (HttpsURLConnection) url.openConnection();
				break;

			default:
				break;
			}

			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json");

			switch (mType) {
			case GET:
				conn.setRequestMethod("GET");
				break;
			case POST:
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// getOutputStream connects implicitly, so the body is already sent when
				// conn.connect() runs below.
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.write(mParams.getBytes("utf-8"));
				out.flush();
				out.close();

				break;
			}
			conn.connect();
			responseCode = conn.getResponseCode();
			LogUtil.i("responseCode==" + responseCode);
			// On any other status result_str stays "", and onPostExecute toasts that empty string.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				in = new InputStreamReader(conn.getInputStream());
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = null;
				while ((inputLine = buffer.readLine()) != null) {
					// Every line gets "\n" appended, so a body "a\nb" comes back as "a\nb\n".
					result_str += inputLine + "\n";
				}
				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("Exception==" + e.toString());
			// If reading a 200 body fails, responseCode is already 200, so the callback receives
			// this exception text.
			result_str = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtil.i("HttpTask", "result_str: " + result_str);
		return result_str;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && mActivity != null) {
			dialog.dismiss();
		}
		// onPostExecute runs on the UI thread after doInBackground, so this sees the responseCode
		// written in the background.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			mIHttpCallback.onResponse(result);
		} else {
			if (mActivity != null) {
				Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
