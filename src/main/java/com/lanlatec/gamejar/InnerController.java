/*
 * Bootstraps a dynamically loaded SDK plugin APK and forwards the game's login, logout, payment
 * and role-data calls into it through the plugin class loader. init stores the activity and host
 * settings, then initDLAndCheckUpdates either copies the bundled plugin in the background or asks
 * the server for the latest version. handleByVersion compares the installed plugin, the bundled
 * version and the server version to download, re-copy or load the plugin, and loadByDL finally
 * sets the static isInit flag and reports to the init callback on the UI thread. Most later calls
 * read packageInfo, which only handleByVersion or loadPlug set, and look up plugin classes by
 * name, so they depend on that loading having run first.
 */
package com.lanlatec.gamejar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.GooglePayInfo20pk;
import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.lanlatec.gamejar.infterf.OnAggregatePayLisener;
import com.lanlatec.gamejar.infterf.OnGooglePlayPayListener;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSelfPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;
import com.lanlatec.gamejar.net.DmwSdkApi;
import com.lanlatec.gamejar.net.HttpUtils;
import com.lanlatec.gamejar.net.IHttpCallback;
import com.lanlatec.gamejar.util.IOUtils;
import com.lanlatec.gamejar.util.LogUtil;
import com.lanlatec.gamejar.util.SDKPluginUpdateListener;
import com.lanlatec.gamejar.util.Utils;
import com.talvadex.dynamicload.DLProxyService;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerController {

    /**
     * Static, and set true only in loadByDL after the plugin APK loads; login, selfPay and the
     * Google Play methods check it.
     */
    private static boolean isInit;

    private Activity gameActivity;
    /**
     * Version code of the plugin bundled with the host; handleByVersion weighs it against both the
     * installed plugin and the server's version.
     */
    private static final int currentVersion = 25;
    private static final InnerController innerController = new InnerController();
    private int newVersionCode;
    private String updatePath = "";
    private File sdkPlugin;
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared between the download loop on an executor thread and stop() called from the dialog's
     * click handler, so it is atomic for cross-thread visibility.
     */
    private static AtomicBoolean cancelUpdate = new AtomicBoolean(false);
    private PackageInfo packageInfo;
    /**
     * Stays 0 when the server response has no forceUpdate field; only the value 1 makes isForce()
     * true.
     */
    private int force;
    /**
     * Instance of the plugin's Google Play payment class, created reflectively; non-null means a
     * connection was already started.
     */
    private Object googlePlayPay;
    private Class<?> googlePlayPayClazz;
    /**
     * Listeners from aggregatePay that the fan-out Google Play listener notifies; only
     * destroyGooglePlayPay empties it.
     */
    private List<OnAggregatePayLisener> onAggregatePayLisenerList = new ArrayList<>();

    private InnerController() {
    }

    public static InnerController getInstance(){
        return innerController;
    }

    public void init(Activity activity, boolean isLandscape, String appId, String googleserverClientId, boolean isDebug, OnInitCallback initCallback) {
        // Assigned first because stopFloatingBall and every later step use the activity.
        this.gameActivity = activity;
        DmwSdkApi.setBase(isDebug);
        LogUtil.setIsDebug(isDebug);
        stopFloatingBall();

        // Registered before the update check because every outcome of that check, success or
        // failure, is reported through this callback.
        HostInterfaceManager.getInstance().setOnInitCallback(initCallback);
        HostObjectManager.getInstance().setLandscape(isLandscape);
        // An empty or null appId leaves any previously stored app id unchanged.
        if(!TextUtils.isEmpty(appId)){
            HostObjectManager.getInstance().setAppid(appId);
        }
        HostObjectManager.getInstance().setDebug(isDebug);
        HostObjectManager.getInstance().setGoogleserverClientId(googleserverClientId);
        initDLAndCheckUpdates();
    }

    public void login(OnLoginListener loginListener) {
        // The listener is stored even when not initialised, so a later login call replaces it.
        HostInterfaceManager.getInstance().setOnLoginListener(loginListener);
        if (isInit) {
            // The intent names the plugin package and an activity class inside the plugin, which
            // the plugin manager launches.
            DLIntent dlIntent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.Login20pkActivity");
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity, dlIntent);
        }else {
            Toast.makeText(gameActivity, "请先初始化", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Calls the plugin's static logOut(Context) by reflection; any failure is only logged, and the
     * login listener still receives onLogOut with code 3.
     */
    public void logOut(){
        stopFloatingBall();
        DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).getPackage(packageInfo.packageName);
        Class<?> logOutUtilClazz = null;
        try {
            logOutUtilClazz = Class.forName("com.lanlatec.gamedmw.util.LogOutUtil", true, dlPluginPackage.classLoader);
            Method logOut = logOutUtilClazz.getDeclaredMethod("logOut", Context.class);
            logOut.invoke(null, gameActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc",e.toString());
        }
        OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
        if (onLoginListener!=null){
            ErrorInfo20pk errorInfo = new ErrorInfo20pk();
            errorInfo.setCode(3);
            errorInfo.setDesc("退出登录");
            onLoginListener.onLogOut(errorInfo);
        }
    }

    private void stopFloatingBall() {
        // Stops DLProxyService, the proxy service used to run plugin services.
        Intent intentService = new Intent(gameActivity, DLProxyService.class);
        gameActivity.stopService(intentService);
    }

    public void logOutNoCallback(){
        stopFloatingBall();
    }

    public void selfPay(SelfPayOrderInfo20pk orderInfo,OnSelfPayListener selfPayListener){
        HostInterfaceManager.getInstance().setOnPayListener(selfPayListener);

        // Unlike login, an uninitialised call does nothing visible here, although the listener has
        // already been stored.
        if (isInit) {
            DLIntent dlIntent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.PayWebActivity");
            dlIntent.putExtra("PayOrderInfo20pk",orderInfo);
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity, dlIntent);
        }
    }

    private void initDLAndCheckUpdates() {
        String destPluginPath = IOUtils.getDestPath(gameActivity);
        sdkPlugin = new File(destPluginPath);

        // With no plugin file on disk the bundled plugin is copied on a background thread and the
        // server version check is skipped in this branch.
        if (!sdkPlugin.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity, true);
                }
            });
        } else {
            getLatestSdkInfo();
        }
    }
    private void getLatestSdkInfo() {
        // GETs the latest-version endpoint; a malformed JSON reply is reported as onInitFail.
        HttpUtils.getHttpUtil(DmwSdkApi.getGetLastedSdkVersion(), "", gameActivity, new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    parseLatestSdkInfoJson(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }
            }
        }).httpGet();
    }

    private void parseLatestSdkInfoJson(String string) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        String respCode = jsonObject.getString("respCode");
        if (DmwSdkApi.RESPONSE_SUCCESS.equals(respCode)) {
            JSONObject data = jsonObject.getJSONObject("data");
            // versionCode arrives as a string and is parsed to an int for the comparisons in
            // handleByVersion.
            newVersionCode = Integer.parseInt(data.getString("versionCode"));
            updatePath = data.getString("downloadUrl");
            if (data.has("forceUpdate")) {
                force = data.getInt("forceUpdate");
            }
            if (!updatePath.startsWith("http")) {
                updatePath = "https://" + updatePath;
            }
            handleByVersion();
        } else {
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
            }
            // Any non-success respCode fails init, after showing the server's message if it has
            // one.
            HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
        }
    }

    /**
     * Three outcomes, with installed version v, server version n and bundled version 25: v=25,
     * n=27 downloads (n beats both); v=22, n=24 re-copies the bundled plugin (25 >= 24 and 25 >
     * 22); v=25, n=25 loads, since n > v and 25 > v are both false.
     */
    private void handleByVersion() {
        String absolutePath = sdkPlugin.getAbsolutePath();
        packageInfo = DLUtils.getPackageInfo(gameActivity, absolutePath);
        int versionCode = packageInfo.versionCode;

        if (newVersionCode > versionCode && newVersionCode>currentVersion) {
            //下载新版插件
            updateSDKPlugin();
        } else if (currentVersion >= newVersionCode && currentVersion>versionCode) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity, false);
                }
            });
        } else {
            loadByDL(absolutePath);
        }
    }

    /**
     * Online mode reruns the whole check; offline mode loads whatever APK is at the destination
     * path with no version comparison.
     */
    public void loadPlug(boolean isloadOnline) {
        if (isloadOnline) {
            initDLAndCheckUpdates();
        }else {
            String destPath = IOUtils.getDestPath(gameActivity);
            String apkFile = new File(destPath).getAbsolutePath();
            packageInfo = DLUtils.getPackageInfo(gameActivity, apkFile);
            loadByDL(apkFile);
        }
    }

    private void loadByDL(String apkFile) {
        String versionName = packageInfo.versionName;
        HostObjectManager.getInstance().setSdkVersion(versionName);
        // The APK is loaded on the calling thread, and only the callback is posted to the UI
        // thread; a null package means the load failed.
        final DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).loadApk(apkFile);
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dlPluginPackage != null) {
                    isInit = true;
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitSuccess();
                } else {
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }
            }
        });
    }
    /**
     * Copies the bundled plugin synchronously if it is missing, then loads it, but sets neither
     * packageInfo nor isInit and fires no callback.
     */
    public void callSDKPlugin() {
        String destPath = IOUtils.getDestPath(gameActivity);
        File sdkPlugin = new File(destPath);

        if (!sdkPlugin.exists()) {
            IOUtils.copyCore(gameActivity, false);
        }
        String absolutePath = sdkPlugin.getAbsolutePath();
        DLPluginManager.getInstance(gameActivity).loadApk(absolutePath);
    }

    private void updateSDKPlugin() {
        // On Wi-Fi the download starts at once; otherwise the user is asked first.
        if (Utils.isWifiEnable(gameActivity)) {
            executor.execute(new DownloadPluginRunnable());
        } else {
            showAlertDialog();
        }

    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
        builder.setTitle("熱更提示");
        builder.setMessage("有部分内容需要更新，當前為非WIFI網絡，是否確認更新？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                executor.execute(new DownloadPluginRunnable());
            }
        });

        // A forced update makes declining fatal: the download is flagged to stop, init fails and
        // the activity finishes; otherwise init only reports failure.
        builder.setNegativeButton("退出游戲", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isForce()) {
                    stop();
                    dialogInterface.dismiss();
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                    gameActivity.finish();
                } else {
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }
            }
        });
        // Non-cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    private boolean isForce() {
        return force == 1;
    }

    /**
     * Builds a fresh SDKPluginUpdateListener on the game activity for each download run.
     */
    private class DownloadPluginRunnable implements Runnable {
        @Override
        public void run() {
            downloadPluginFile(new SDKPluginUpdateListener(gameActivity));
        }
    }

    /**
     * Only raises the flag; a running download notices it at the next loop check.
     */
    private static void stop() {
        cancelUpdate.set(true);
    }

    private void downloadPluginFile(SDKPluginUpdateListener listener) {
        // Reset at the start of each run, so a stop() issued before the run begins has no effect
        // on it.
        cancelUpdate.set(false);
        InputStream is = null;
        FileOutputStream fos = null;
        boolean error = false;

        if (listener!=null) {
            listener.onStart();
        }

        String tempPath = IOUtils.getTempPath(gameActivity);
        String destPath = IOUtils.getDestPath(gameActivity);
        try {
			/*
			* 从服务器获取文件流
			*/
            URL url = new URL(updatePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
			/*
			 * 获取总长度
			 */
            long totalSize = conn.getContentLength();
    		/*
			* 写入本地文件
			*/
            fos = new FileOutputStream(tempPath);
            byte[] buffer = new byte[1024];//缓冲区
            int len;
            long progress = 0;
            // The flag is checked before every read, so cancelling stops at a chunk boundary; for
            // example a 3000-byte body read as 1024, 1024 and 952 bytes reports progress 1024,
            // 2048 and 3000.
            while (!cancelUpdate.get() && (len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                progress += len;

                if(listener!=null && !cancelUpdate.get()) {
                    listener.onProgress(progress, totalSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            //关闭流
            IOUtils.closeCloseable(fos);
            IOUtils.closeCloseable(is);
        }

        // The temp file only replaces the destination plugin when there was no error and no
        // cancel; a cancelled download ends with onStop and leaves the destination untouched.
        if (listener != null && error) {
            listener.onError();
        }else {
            try {
                if (cancelUpdate.get()) {
                    if (listener!=null) {
                        listener.onStop();
                    }
                } else {
                    IOUtils.writeToFile(tempPath,destPath);
                    if (listener!=null) {
                        listener.onComplete();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    public void startGooglePlayPayConnection(OnGooglePlayPayListener googlePlayPayListener) {
       if (isNotInit())return;
        // Only the first call creates the instance; the listener passed to any later call is
        // ignored.
        if (googlePlayPay != null){
            return;
        }
        try {
            googlePlayPay = getGooglePlayPay()
                    .getConstructor(Activity.class, OnGooglePlayPayListener.class)
                    .newInstance(gameActivity, googlePlayPayListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc", e.toString());
        }
    }
    /**
     * Returns true and shows a toast when the plugin has not finished loading.
     */
    private boolean isNotInit() {
        if(!isInit){
            Toast.makeText(gameActivity, "請先初始化", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void destroyGooglePlayPay() {
        // The listener list is cleared even when there is no instance, and googlePlayPay is nulled
        // only if the plugin's destroy call succeeds, so after a failure a new connection cannot
        // be started.
        onAggregatePayLisenerList.clear();
        if (googlePlayPay == null) {
            return;
        }
        try {
            getGooglePlayPay()
                    .getDeclaredMethod("destroy")
                    .invoke(googlePlayPay);
            googlePlayPay = null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc",e.toString());
        }
    }

    public void googlePlayPay(GooglePayInfo20pk googlePayInfo20pk) {
        if (isNotInit())return;
        // Requires an instance from startGooglePlayPayConnection or aggregatePay.
        if (googlePlayPay == null) {
            Toast.makeText(gameActivity, "請先開始Google Play連接", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            getGooglePlayPay()
                    .getDeclaredMethod("preparePay",GooglePayInfo20pk.class)
                    .invoke(googlePlayPay,googlePayInfo20pk);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc",e.toString());
        }
    }

    public void aggregatePay(Object object, final OnAggregatePayLisener onAggregatePayLisener){
        if(object instanceof SelfPayOrderInfo20pk){
            // The aggregate listener is passed where an OnSelfPayListener is expected, so self-pay
            // results reach it through that interface.
            selfPay((SelfPayOrderInfo20pk) object, onAggregatePayLisener);
        }else if (object instanceof GooglePayInfo20pk){
            // Appended on every call, so passing the same listener twice doubles its notifications
            // until destroyGooglePlayPay clears the list.
            onAggregatePayLisenerList.add(onAggregatePayLisener);
            // The fan-out listener is installed only if no instance exists yet; if
            // startGooglePlayPayConnection already created one with another listener, listeners in
            // this list receive no events.
            if (googlePlayPay == null){
                startGooglePlayPayConnection(new OnGooglePlayPayListener() {
                    @Override
                    public void onBillingClientSetupFinished() {
                        for (OnAggregatePayLisener onAggregatePayLisener : onAggregatePayLisenerList) {
                            onAggregatePayLisener.onBillingClientSetupFinished();
                        }
                    }

                    @Override
                    public void onConsumeFinished(String token, int result) {
                        for (OnAggregatePayLisener onAggregatePayLisener : onAggregatePayLisenerList) {
                            onAggregatePayLisener.onConsumeFinished(token, result);
                        }
                    }

                    @Override
                    public void onPurchasesUpdated(Purchase purchase) {
                        for (OnAggregatePayLisener onAggregatePayLisener : onAggregatePayLisenerList) {
                            onAggregatePayLisener.onPurchasesUpdated(purchase);
                        }
                    }

                    @Override
                    public void onPaySuccess(String s) {
                        for (OnAggregatePayLisener onAggregatePayLisener : onAggregatePayLisenerList) {
                            onAggregatePayLisener.onPaySuccess(s);
                        }
                    }

                    @Override
                    public void onPayFail(String s) {
                        for (OnAggregatePayLisener onAggregatePayLisener : onAggregatePayLisenerList) {
                            onAggregatePayLisener.onPayFail(s);
                        }
                    }
                });
            }
            googlePlayPay((GooglePayInfo20pk) object);
        }else {
            // Any other order type, null included, is rejected.
            throw new RuntimeException("object对象不正确");
        }
    }

    private Class<?> getGooglePlayPay() {
       // The class is cached after the first successful lookup; if lookup fails it returns null,
       // the next call retries, and callers' catch blocks absorb the resulting exception.
       if (googlePlayPayClazz!=null){
           return googlePlayPayClazz;
       }
        DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).getPackage(packageInfo.packageName);
        try {
            googlePlayPayClazz = Class.forName("com.lanlatec.gamedmw.util.GooglePlayPay", true, dlPluginPackage.classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return googlePlayPayClazz;
    }

    /**
     * Needs no init check, only an existing payment instance; without one the token is dropped
     * silently.
     */
    public void consumeAsync(String purchaseToken){
        if (googlePlayPay == null){
            return;
        }
        try {
            Method method = getGooglePlayPay()
                    .getDeclaredMethod("consumeAsync",String.class);
            method.invoke(googlePlayPay, purchaseToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 

    public void submitGameRoleData(RoleInfo20pk roleInfo20pk,OnSubmitListener onSubmitListener){
        // Stores the listener before calling the plugin's static submitGameUserInfo, with no
        // isInit check.
        HostInterfaceManager.getInstance().setOnSubmitListener(onSubmitListener);
        DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).getPackage(packageInfo.packageName);
        try {
            Class<?> gameUserInfoSubmitClass = Class.forName("com.lanlatec.gamedmw.util.GameUserInfoSubmit", true, dlPluginPackage.classLoader);
            Method submitGameUserInfo = gameUserInfoSubmitClass.getDeclaredMethod("submitGameUserInfo", RoleInfo20pk.class, Activity.class);
            submitGameUserInfo.invoke(null, roleInfo20pk, gameActivity);
        } catch (Exception e) {

            e.printStackTrace();
            Log.i("ccc",e.toString());
        }
    }

    public boolean isLogined(){
        // Always returns false, whatever the login state.
        return false;
    }

}
