/*
 * Reports Google Play billing events: client setup, consume result per token, updated purchase,
 * and pay outcome.
 */
package com.lanlatec.gamejar.infterf;

import com.android.billingclient.api.Purchase;

public interface OnGooglePlayPayListener {

    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    void onPurchasesUpdated(Purchase purchase);

    void onPaySuccess(String result);

    void onPayFail(String result);
}
