/*
 * Stand-in for Google Play Billing's BillingClient (not served by the registries here): only the
 * product type that the game names.
 */
package com.android.billingclient.api;

public abstract class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }
}
