/*
 * Subscription pass of the ownership check, started by checkPurchaseList when the in-app pass
 * found no premium. It queries SUBS and feeds the result back through sendPurchaseCheck with
 * wasInApp false, so that pass sets premiumChecked and ends the check. Failures reset
 * mainCheckRunning, which would otherwise stay set and block later checks.
 */
package viet.dev.apps.lwpchanger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubsQueryCallback implements BillingActivity.BillingCallback {
    private final BillingActivity activity;

    public SubsQueryCallback(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.mainCheckRunning = false;
    }

    @Override
    public void onClientReady(BillingClient client) {
        try {
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
                postCheckPurchases(purchases, false);
            });
        } catch (Throwable e1) {
            e1.printStackTrace();
            activity.mainCheckRunning = false;
        }
    }

    private void postCheckPurchases(List<Purchase> purchases, boolean isInApp) {
        activity.sendPurchaseCheck(purchases, isInApp);
    }
}
