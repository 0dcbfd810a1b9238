// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the end of a purchase flow; {@code purchases} is null unless the result is OK.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
