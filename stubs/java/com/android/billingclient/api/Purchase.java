/*
 * Stand-in for Google Play Billing's Purchase (not served by the registries here): a purchase known
 * by its token.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String purchaseToken;

    public Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{purchaseToken=" + purchaseToken + "}";
    }
}
