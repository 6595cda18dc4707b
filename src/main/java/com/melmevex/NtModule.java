/*
 * Static bridge that Unity code calls for login, payment, role reporting, exit and a few device
 * utilities. All SDK work is delegated to a single NtModuleSDK held in mModule, which only
 * realApplicationStartup creates, so applicationStartup must run before the other calls do
 * anything. Most wrappers skip the call and return false or an empty string while mModule is null.
 * Calls that touch UI are posted to UnityPlayer.currentActivity's UI thread and return before the
 * work runs. Results go back to Unity asynchronously through UnitySendMessage to the NtModule
 * object, either from here or from NtModuleSDK's listener callbacks.
 */
package com.melmevex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NtModule {
    /**
     * Shared by every static method; it is assigned only on the first startup and never cleared.
     */
    private static NtModuleSDK mModule = null;
    /**
     * 是否官方支付
     */
    public  static boolean iapCanMakePayments()
    {
        // Returns false until startup creates mModule, so Unity sees no payment support before
        // initialisation.
        if (mModule != null) {
            return mModule.iapCanMakePayments();
        }
        return false;
    }

     /**
     * 获取商品信息列表
     */
    public  static void iapGetProductInfo(String strProductIDList, String CallbackMethodName)
    {
        if (mModule != null) {
            mModule.iapGetProductInfo(strProductIDList, CallbackMethodName);
        }
    }

    /**
     * 发起购买商品订单支付
     */
    public static boolean iapBuyProduct(final String productID, final String orderSerial, final String callbackName)
    {
        // The purchase runs later on the UI thread, so the true returned below only means the
        // request was posted. productID is passed on as the first argument, which
        // NtModuleSDK.iapBuyProduct parses as a JSON object with productName, productID and price.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.iapBuyProduct(productID, orderSerial, callbackName);
                }
            }
        });
        return true;
    }

    /**
     * 完成购买商品订单支付
     */
    public static void iapFinishOrder(String productID)
    {
        if (mModule != null) {
            mModule.iapFinishOrder(productID);
        }
    }

    /**
     * 设置真实支付类型
     */
    public static void authRealPayType(String key, String callBackName)
    {

    }

    /**
     * 获取平台用户信息
     */
    public static String iapGetPlatformUserInfo()
    {
        if (mModule != null) {
            return mModule.iapGetPlatformUserInfo();
        }
        return "";
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Counts as available only when an active network exists and its state is CONNECTED; a
        // connecting or absent network gives false.
        return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * 登陆
     */
    public static void authLogin(String loginJson, String callbackName)
    {
        // Requires realApplicationStartup to have created mModule first, because unlike the
        // guarded wrappers this dereferences it directly on the caller's thread.
        mModule.authLogin(loginJson, callbackName);
    }

    /**
     * 注销
     */
    public static void authLoginout(String loginoutJson, String callbackName)
    {
        // Same precondition as authLogin: mModule must already exist.
        mModule.authLoginout(loginoutJson, callbackName);
    }

    /**
     * 切换账号
     */
    public static void authSwitchAccount(final String loginoutJson, final String callbackName)
    {
        // Posted to the UI thread and silently skipped if mModule is still null when the runnable
        // runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mModule != null)
                    mModule.authSwitchAccount(loginoutJson, callbackName);
            }
        });
    }

    /**
     * 游客登陆
     */
    public static void authLoginAnonymous(final String loginoutJson, final String callbackName)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.authLoginAnonymous(loginoutJson, callbackName);
                }
            }
        });
    }

    /**
     * 是否是登陆状态
     */
    public static boolean authIsLogined()
    {
        if (mModule != null) {
            return mModule.authIsLogined();
        }
        return false;
    }

    /**
     * 上报日志给渠道
     */
    public static boolean authHandleExtraData(String info)
    {
        if (mModule != null) {
            return mModule.authHandleExtraData(info);
        }
        return false;
    }

    /**
     * 是否切换账号
     */
    public static boolean isAuthSwitchAccount()
    {
        // Always false, whatever mModule holds, and independent of
        // NtModuleSDK.isAuthSwitchAccount.
        return false;
    }

    /**
     * 是否是游客
     */
    public static boolean authIsGuest()
    {
        if (mModule != null) {
            return mModule.authIsGuest();
        }
        return false;
    }

    /**
     * 获取用户昵称
     */
    public static String authGetNickname()
    {
        if (mModule != null) {
            return mModule.authGetNickname();
        }
        return "";
    }

    /**
     * 显示平台
     */
    public static void authEnterPlatform()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.authEnterPlatform();
                }
            }
        });
    }

    public static void authEnterAppBBS()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.authEnterAppBBS();
                }
            }
        });
    }

    /**
     * 创建角色
     */
    public static void authRoleCreated(final int dataType)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.authRoleCreated(dataType);
                }
            }
        });
    }

    /**
     * 进游戏
     */
    public static void authLogined(final int dataType)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null)
                {
                    mModule.authLogined(dataType);
                }
            }
        });
    }

    /**
     * 选择服务器
     */
    public static void OnSelectServer(ReportData data)
    {

    }

    /**
     * 角色创建
     */
    public static void OnRoleCreated(ReportData data)
    {

    }

    /**
     * 进游戏
     */
    public static void OnRoleEnterGame(ReportData data)
    {
        if (mModule != null)
        {
            mModule.OnRoleEnterGame(data);
        }
        else
        {
            System.out.println("OnRoleEnterGame when mModule is null");
        }
    }

    /**
     * 角色升级
     */
    public static void OnRoleLevelChanged(ReportData data)
    {
        if (mModule != null)
        {
            mModule.OnRoleLevelChanged(data);
        }
        else
        {
            System.out.println("OnRoleLevelChanged when mModule is null");
        }
    }

    /**
     * 在UI线程初始化
     */
    public static void applicationStartup(final String jsonOption)
    {
        // Returns immediately; the create-or-reinitialize step happens only when the UI thread
        // runs the posted runnable.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realApplicationStartup(jsonOption);
            }
        });
    }

    /**
     * 首次创建并初始化，否则重新初始化
     */
    public static void realApplicationStartup(String jsonOption)
    {
        // The first call creates the SDK and runs its full startup with jsonOption; later calls
        // only invoke reinitialize and ignore jsonOption.
        if(mModule == null)
        {
            mModule = new NtModuleSDK();
            mModule.applicationStartup(jsonOption);
        }
        else
        {
            mModule.reinitialize();
        }
    }

    /**
     * 设置登陆和支付类型
     */
    public static void SetAuthInfo()
    {
        // Re-reads the manifest meta-data on every call, so the static fields below are refreshed
        // each time.
        getChannelInfo();
        try
        {
            // Bundle.getInt yields 0 for a missing key, so if authType or payType is absent or 0,
            // nothing is sent to Unity. For example, authType 2, payType 3 and authName x send a
            // JSON object with those three values to UpdateRealAuthType.
            if((_authType == 0 || _payType == 0))
            {
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("authType", _authType);
            obj.put("payType", _payType);
            obj.put("authName", _authName);
            UnityPlayer.UnitySendMessage("NtModule", "UpdateRealAuthType", obj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Written by getChannelInfo and read only by SetAuthInfo; they keep their previous values if
     * the package lookup fails.
     */
    private static String _authName = "";
    private static int _authType = 0;
    private static int _payType = 0;
    private static void getChannelInfo()
    {
        try
        {
            ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            _authType = appInfo.metaData.getInt("authType");
            _payType = appInfo.metaData.getInt("payType");
            _authName = appInfo.metaData.getString("authName");

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有本地推送
     */
    public static void clearAllLocalNotification()
    {

    }

    /**
     * 添加本地推送
     */
    public static void addLocalNotification(String msg,int time)
    {

    }

    /**
     *  退出游戏
     */
    public static boolean showExit()
    {
        // Returns true as soon as the exit dialog is queued; the player's choice is handled inside
        // NtModuleSDK.showExit.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModule != null) {
                    mModule.showExit();
                }
            }
        });

        return true;
    }

    /**
     * 无网络且退出
     */
    public static void noNetAndExit() {
        // Uses fixed English text rather than string resources; the only button ends the whole
        // process with exit code 0.
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("confirm")
                .setMessage("no network invalid, click confirm to exit")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * 发送Unity Log
     */
    public static void SendUnityLog(String msg)
    {
        // UnitySendMessage delivers msg to the log method of the Unity GameObject named NtModule;
        // the error variant below targets logError in the same way.
        UnityPlayer.UnitySendMessage("NtModule", "log", msg);
    }

    /**
     * 发送Unity Error Log
     */
    public static void SendUnityErrorLog(String msg)
    {
        UnityPlayer.UnitySendMessage("NtModule", "logError", msg);
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context)
    {
        // A null context or no active network gives false; otherwise this uses isAvailable, which
        // differs from isNetworkAvailable's check for the CONNECTED state.
        if (context != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null)
            {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取设备ID，为空时使用ANDROID_ID
     */
    public static String getIMEI()
    {
        // Starts empty and is returned unchanged when READ_PHONE_STATE is not granted or an
        // exception occurs, so callers must handle an empty id.
        String deviceId = "";
        try
        {
            int permissionState = UnityPlayer.currentActivity.checkPermission(Manifest.permission.READ_PHONE_STATE, 0,0);
            if(permissionState == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager tm = (TelephonyManager) (UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE));
                deviceId = tm.getDeviceId();
                if(deviceId == null)
                {
                    deviceId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }

        }
        catch (Exception ex)
        {
            // Failures are reported to Unity's error log as well as printed; the method still
            // returns whatever deviceId held at that point.
            SendUnityErrorLog(ex.getMessage()+"get imei error");
            ex.printStackTrace();
        }
        return deviceId;
    }

    public static String getMD5(String text)
    {
        try
        {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // MD5 yields 16 bytes, so a successful result is always 32 lowercase hex characters;
            // if the algorithm or charset is unavailable, the catch falls through to the
            // empty-string return.
            byte[] array = md.digest(text.getBytes("UTF-8"));
            return bytesToHex(array);
        }
        catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e)
        {
        }
        return "";
    }

    private static String bytesToHex(byte[] md5Bytes)
    {
        StringBuilder hexValue = new StringBuilder();
        for (int i = 0; i < md5Bytes.length ; i++)
        {
            // Masking with 0xff maps the signed byte into 0..255, so -1 becomes 255 and prints as
            // ff instead of a negative value.
            int val = md5Bytes[i] & 0xff;
            // Pads single-digit values so each byte gives exactly two hex digits: byte 10 gives 0
            // then a, i.e. 0a.
            if (val < 16)
            {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
