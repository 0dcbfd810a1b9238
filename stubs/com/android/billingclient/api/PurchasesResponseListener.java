// Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the purchases the account owns; the list is never null (empty on failure).
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
