/*
 * Gives the game a static facade in which each method passes its arguments unchanged to the
 * InnerController singleton. Behaviour, threading and errors therefore all belong to
 * InnerController. init is the only call that takes the Activity and the debug flag. Login, pay
 * and submit each take their own listener for that call, while logout and consume take none.
 */
package com.lanlatec.gamejar;

import android.app.Activity;

import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.infterf.OnAggregatePayLisener;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

/**
 * The SDK's static entry for the game; every call is handed on to InnerController.
 */
public class PubuPay {

    public static void init(Activity activity, boolean isLandscape, String appId, String googleserverClientId, boolean isDebug, OnInitCallback initCallback) {
        InnerController.getInstance().init(activity, isLandscape, appId, googleserverClientId, isDebug, initCallback);
    }

    public static void login(OnLoginListener loginListener) {
        InnerController.getInstance().login(loginListener);
    }

    public static void logOut() {
        InnerController.getInstance().logOut();
    }

    /**
     * Forwards to a separate InnerController method from logOut, named for logging out without the
     * callback.
     */
    public static void logOutNoCallback() {
        InnerController.getInstance().logOutNoCallback();
    }

    /**
     * payInfo is typed Object, and the one listener answers for both the own pay page and Google
     * Play.
     */
    public static void aggregatePay(Object payInfo, OnAggregatePayLisener onAggregatePayLisener) {
        InnerController.getInstance().aggregatePay(payInfo, onAggregatePayLisener);
    }

    public static void submitGameRoleData(RoleInfo20pk roleInfo20pk, OnSubmitListener onSubmitListener) {
        InnerController.getInstance().submitGameRoleData(roleInfo20pk, onSubmitListener);
    }

    /**
     * Takes only the purchase token and no listener, so this call hands nothing back directly.
     */
    public static void consumeAsync(String purchaseToken) {
        InnerController.getInstance().consumeAsync(purchaseToken);
    }
}
