/*
 * Completes a purchase made through the purchase flow once BillingActivity has a ready client. It
 * shows the verifying dialog, acknowledges non-consumable SKUs and consumes the rest, and hands
 * either result to activity.postAckResult. onAckFinished then hides the dialog and records the
 * purchase with upload. A failure before the request is sent resets purchaseInProgress so later
 * loops are not blocked.
 */
package viet.dev.apps.lwpchanger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

public class PurchaseAckCallback implements BillingActivity.BillingCallback {
    private final BillingActivity activity;
    private final Purchase purchase;

    public PurchaseAckCallback(BillingActivity activity, Purchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void onFailure() {
        activity.purchaseInProgress = false;
    }

    @Override
    public void onClientReady(BillingClient client) {
        try {
            activity.showLoading(activity.getString(R.string.msg_verifying_purchase), false);
            if (AppStatus.getInstance().isNonConsumable(AppStatus.getInstance().getSku(purchase.getSkus()))) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    postAckResult(purchase, result);
                });
            } else {
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
                    postConsumeResult(purchase, result, token);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideLoading();
            activity.purchaseInProgress = false;
        }
    }

    private void postAckResult(Purchase purchase, BillingResult result) {
        activity.postAckResult(purchase, result, "");
    }

    private void postConsumeResult(Purchase purchase, BillingResult result, String token) {
        activity.postAckResult(purchase, result, token);
    }
}
