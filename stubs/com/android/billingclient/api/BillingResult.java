// Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: one of the {@link BillingClient.BillingResponseCode} values.
 */
public final class BillingResult {
    /**
     * Only the response code is kept here; Play Billing's BillingResult also carries a debug
     * message.
     */
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
