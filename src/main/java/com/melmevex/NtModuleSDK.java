/*
 * Implements the game's login, payment and role reporting on top of the PubuPay SDK, and receives
 * PubuPay's login and payment callbacks. NtModule creates one instance and calls
 * applicationStartup, which reads manifest meta-data into PB_AppKey and PayByGoogle and
 * initialises PubuPay; those fields decide how later purchases are built. Login and logout
 * requests store the Unity callback name in static fields, and the listener methods later send
 * their results to the NtModule object in Unity. Role data arrives as ReportData and is copied
 * into RoleInfo20pk for submission.
 */
package com.melmevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lanlatec.gamejar.PubuPay;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.GooglePayInfo20pk;
import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.lanlatec.gamejar.bean.UserInfo20pk;
import com.lanlatec.gamejar.infterf.OnAggregatePayLisener;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;
import com.pelvavik.twentypk.warprinces.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleSDK implements OnLoginListener,OnAggregatePayLisener {
    /**
     * Static, so the latest order serial is shared across instances and overwritten by each
     * purchase request.
     */
    private  static String mOrderSerial = "";
    /**
     * Unity method names stored when a login, logout or purchase is requested; onLoginSuccess
     * replies to whichever name authLogin_callback holds at that moment, including one set by
     * authSwitchAccount.
     */
    public static String authLogin_callback;
    public static String authLoginout_callback;
    public static String iapBuyProduct_callback;

    public boolean iapBuyProduct(String productText, final String orderSerial, final String callbackName) {
        mOrderSerial = orderSerial;
        Log.d("tmkj", "iapBuyProduct: " + productText + " " + orderSerial);
        try {
            // productText must be JSON with string fields productName, productID and price. price
            // must be a decimal integer string: "6" gives 6, while "6.99" throws
            // NumberFormatException, which the catch turns into a false return.
            JSONObject result = new JSONObject(productText);
            String productName = result.getString("productName");
            String productID =  result.getString("productID");
            int price   = Integer.parseInt(result.getString("price"));
            // PayByGoogle comes from the manifest during applicationStartup and defaults to 0, so
            // only an explicit 1 takes the Google Play path; any other value builds a self-pay
            // order.
            if(PayByGoogle == 1)
            {
                GooglePayInfo20pk googlePayInfo= new GooglePayInfo20pk();
                googlePayInfo.setProductId(productID);
                googlePayInfo.setSkuType(BillingClient.SkuType.INAPP);

                googlePayInfo.setBody(productName);
               googlePayInfo.setPrice(price);
               googlePayInfo.setGameOrderId(mOrderSerial);
               googlePayInfo.setSubject(productName);
                PubuPay.aggregatePay(googlePayInfo, this);
            }
            else {
                SelfPayOrderInfo20pk selfPayInfo = new SelfPayOrderInfo20pk();
                // Role and server fields are read from ReportData.instance at purchase time, so
                // they reflect whatever ReportData holds then.
                selfPayInfo.setServerName(ReportData.instance.zoneName);
                selfPayInfo.setRoleName(ReportData.instance.roleName);
                selfPayInfo.setRoleId(ReportData.instance.roleID);
                selfPayInfo.setServerId(ReportData.instance.zoneID);
                selfPayInfo.setAppKey(PB_AppKey);
                selfPayInfo.setGameOrderId(mOrderSerial);
                selfPayInfo.setMoney(String.valueOf(price));
                selfPayInfo.setTime(System.currentTimeMillis());
                // Returning true means only that the request was handed to PubuPay without an
                // exception here.
                PubuPay.aggregatePay(selfPayInfo,this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void iapGetProductInfo(String strProductIDList, String CallbackMethodName) {

    }

    public void iapFinishOrder(String productID) {
        return;
    }

    /**
     * Set by applicationStartup from the PB_APPKEY and PayByGoogle meta-data; until then,
     * purchases use an empty app key and the self-pay path.
     */
    String PB_AppKey = "";
    int PayByGoogle = 0;

    public boolean iapCanMakePayments() {
        return true;
    }

    public void authSwitchAccount(String json, String callbackName)
    {
        // Stores callbackName as the login callback rather than the logout one, so a later
        // onLoginSuccess replies to this name.
        authLogin_callback = callbackName;
        PubuPay.logOut();
    }

    public boolean isAuthSwitchAccount()
    {
        return true;
    }

    public void authLogin(String loginJson, String callbackName) {
        Log.d("tmkj", "authoLogin:"+loginJson);
        authLogin_callback = callbackName;
        PubuPay.login(this);
    }


    public void authLoginout(String loginJson, String callbackName) {
        authLoginout_callback = callbackName;
        PubuPay.logOut();
    }

    /**
     * Guest login is not distinct here: it goes through the same PubuPay login flow as authLogin.
     */
    public void authLoginAnonymous(String loginoutJson, String callbackName) {
        authLogin(loginoutJson, callbackName);
    }

    public boolean authIsLogined() {
        return false;
    }

    public boolean authHandleExtraData(String info) {
        // The info string is handed to ReportData.Instance().SetReportData, and the method always
        // reports true.
        reportData(info);
        return  true;
    }

    public boolean authIsGuest() {
        return false;
    }


    public String authGetNickname() {
        return "";
    }

    public void authEnterPlatform() {
    }

    public void authEnterAppBBS() {
    }

    public void authRoleCreated(int delegateType) {
    }

    public void authLogined(int delegateType) {
    }


    public String iapGetPlatformUserInfo() {
        return "";
    }

    public boolean showExit() {
        // Confirm tears down in order: the activity, then the PubuPay session, then the process.
        // Cancel only dismisses the dialog.
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(R.string.exitprompt)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.exityes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayer.currentActivity.finish();
                        PubuPay.logOutNoCallback();
                        System.exit(0);
                    }
                })
                .setNegativeButton(R.string.exitno, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return true;
    }

    public void applicationStartup(String jsonOption) {
        Log.d("tmkj", "applicationStartup: "+jsonOption);
       String  strServerID = "";
        try {
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup fails, strServerID stays empty and PubuPay is still
            // initialised with it, while PB_AppKey and PayByGoogle keep their defaults.
            strServerID = ai.metaData.getString("googleServerClientId");
             PB_AppKey = ai.metaData.getString("PB_APPKEY");
             PayByGoogle = ai.metaData.getInt("PayByGoogle",0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tmkj", "googleServerClientId  failed ");
            e.printStackTrace();
        }
        // The initialisation outcome is only logged; nothing here holds back login or purchase
        // calls until onInitSuccess.
        PubuPay.init(UnityPlayer.currentActivity,true,"",strServerID,true,new OnInitCallback() {
            @Override public void onInitSuccess() {
                Log.d("tmkj","onInitSuccess");
            }
            @Override public void onInitFail() {
                Log.d("tmkj","onInitFail");
            }
        });
    }

    public void reinitialize() {
    }

    NtModuleSDK() {
    }


    public void OnRoleEnterGame(ReportData data)
    {

        RoleInfo20pk roleInfo20pk = new RoleInfo20pk();
        roleInfo20pk.setRoleId(data.roleID);
        roleInfo20pk.setRoleName(data.roleName);
        roleInfo20pk.setRoleLevel(data.roleLevel);
        roleInfo20pk.setRoleVip(data.roleVip);
        int combatPower = 0;
        try {
            // data.power is a string: "1500" gives 1500, whereas "1.5k" hits the catch and keeps
            // the default.
            combatPower = Integer.parseInt(data.power);
        } catch (NumberFormatException e) {
            // 战力无法解析时按0上报
        }
        roleInfo20pk.setRoleCombatPower(combatPower);
        roleInfo20pk.setServerName(data.zoneName);
        roleInfo20pk.setServerId(data.zoneID);
        PubuPay.submitGameRoleData(roleInfo20pk, new OnSubmitListener() {
            @Override
            public void onSubmitSuccess() {
                Log.d("tkzj","onSubmitSuccess");
            }

            @Override
            public void onSubmitFail(ErrorInfo20pk errorInfo) {
                Log.e("tkzj","onSubmitFail:"+errorInfo.getDesc());
            }
        });
    }

    public void OnRoleLevelChanged(ReportData data)
    {
        // Level changes resubmit the full role snapshot through the same path as entering the
        // game.
        this.OnRoleEnterGame(data);
    }

    @Override
    public void onLoginSuccess(UserInfo20pk userInfo) {
        String uid = userInfo.getUid();
        String token = userInfo.getVtoken();
        JSONObject loginRes = new JSONObject();
        try
        {
            // Unity gets a single token string built from both ids: uid 42 and vtoken abc give
            // 42:abc, and result "0" marks success.
            loginRes.put("token", uid+":"+token);
            loginRes.put("result", "0");
            UnityPlayer.UnitySendMessage("NtModule", authLogin_callback, loginRes.toString());
        }
        catch (JSONException e)
        {
            Log.e("tkzj",e.getMessage());
        }

    }

    @Override
    public void onLoginFailed(ErrorInfo20pk errorInfo) {
        // Failure and cancel are only logged; no message goes to Unity, so the Unity caller gets
        // no reply on these paths.
        String msg = errorInfo.getDesc();
        Log.d("tmkj","onLoginFailed: "+msg);
    }

    @Override
    public void onLoginCancel(ErrorInfo20pk errorInfo) {
        String msg = errorInfo.getDesc();
        Log.d("tmkj","onLoginCancel: "+msg);
    }

    @Override
    public void onLogOut(ErrorInfo20pk errorInfo) {
        String msg = errorInfo.getDesc();
        // Notifies Unity's fixed _OnLoginOut method with an empty message rather than any stored
        // callback name.
        UnityPlayer.UnitySendMessage("NtModule", "_OnLoginOut", "");
        Log.d("tmkj","onLogOut: "+msg);
    }

    @Override
    public void onBillingClientSetupFinished() {
        Log.d("tmkj","onBillingClientSetupFinished: ");
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d("tmkj","onConsumeFinished: "+token);
    }

    @Override
    public void onPurchasesUpdated(Purchase purchase) {
        // Each updated purchase is consumed straight away using its purchase token, before it is
        // logged.
        PubuPay.consumeAsync(purchase.getPurchaseToken());
        Log.d("tmkj","onPurchasesUpdated: "+purchase.toString());
    }

    /**
     * Payment results are only logged; these callbacks do not notify Unity.
     */
    @Override
    public void onPaySuccess(String string) {
        Log.d("tmkj","onPaySuccess: "+string);

    }

    @Override
    public void onPayFail(String string) {
        Log.d("tmkj","onPayFail: "+string);
    }

    private void reportData(String options)
    {
        ReportData.Instance().SetReportData(options);
    }

    /**
     * Same rule as NtModule.isNetworkConnected: a null context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context)
    {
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
}
