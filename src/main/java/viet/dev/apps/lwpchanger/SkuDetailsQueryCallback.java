/*
 * Second step of a purchase: once connected, it fetches details for one SKU and launches the
 * billing flow with them. A connection failure is ignored, so nothing is shown.
 */
package viet.dev.apps.lwpchanger;

import com.android.billingclient.api.BillingClient;

public class SkuDetailsQueryCallback implements BillingActivity.BillingCallback {
    private final BillingActivity activity;
    private final String sku;

    public SkuDetailsQueryCallback(BillingActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onClientReady(BillingClient client) {
        try {
            // launchBillingFlow runs only if notifySkuDetails finds an entry matching sku.
            activity.querySkuDetails(client, sku, details -> {
                activity.launchBillingFlow(details);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
