/*
 * Stand-in for the SDK vendor's plugin Google Play payment (billing is not rebuilt here): set up at
 * once, it sells nothing, so every purchase answers unpaid and no purchase is owned to consume.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;

import com.lanlatec.gamejar.bean.GooglePayInfo20pk;
import com.lanlatec.gamejar.infterf.OnGooglePlayPayListener;

public class GooglePlayPay {

    /** Google Play's answer for consuming a purchase that the user does not own. */
    private static final int ITEM_NOT_OWNED = 8;

    private OnGooglePlayPayListener mListener;

    public GooglePlayPay(Activity activity, OnGooglePlayPayListener listener) {
        mListener = listener;
        mListener.onBillingClientSetupFinished();
    }

    public void preparePay(GooglePayInfo20pk payInfo) {
        mListener.onPayFail(payInfo.getProductId());
    }

    public void consumeAsync(String purchaseToken) {
        mListener.onConsumeFinished(purchaseToken, ITEM_NOT_OWNED);
    }

    public void destroy() {
        mListener = null;
    }
}
