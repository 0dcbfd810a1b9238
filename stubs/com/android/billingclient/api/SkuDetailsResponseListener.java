// Stand-in for Google Play Billing's SkuDetailsResponseListener (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the store's details of the asked products; the list is null on failure.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
