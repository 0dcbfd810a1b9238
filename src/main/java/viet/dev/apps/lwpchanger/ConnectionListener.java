/*
 * Reports the setup result of a BillingClient connection back, on the main thread, to the
 * BillingActivity that started it. A successful setup with a ready client hides the loading dialog
 * when verifying, runs the activity's pendingCallback with the client and empties the slot. Any
 * other result, a thrown check, or a later disconnect goes to postConnectCallback, which calls
 * onFailure on whatever callback is still pending.
 */
package viet.dev.apps.lwpchanger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class ConnectionListener implements BillingClientStateListener {
    private final BillingActivity activity;
    private final boolean verifying;

    public ConnectionListener(BillingActivity activity, boolean verifying) {
        this.activity = activity;
        this.verifying = verifying;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        postSetupResult(billingResult, verifying);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Passes the callback pending at that moment. After a successful setup the slot is empty,
        // so none is called unless a newer connection has filled it.
        activity.postConnectCallback(activity.pendingCallback, verifying);
    }

    private void postSetupResult(BillingResult billingResult, boolean isVerifying) {
        activity.runOnMain(() -> {
            handleSetupResult(billingResult, isVerifying);
        });
    }

    private void handleSetupResult(BillingResult billingResult, boolean isVerifying) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && activity.isBillingReady()) {
                try {
                    if (isVerifying)
                        activity.hideLoading();
                    if (activity.pendingCallback != null) {
                        activity.pendingCallback.onClientReady(activity.billingClient);
                        activity.pendingCallback = null;
                    }
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Also reached when the result check itself throws.
        activity.postConnectCallback(activity.pendingCallback, isVerifying);
    }
}
