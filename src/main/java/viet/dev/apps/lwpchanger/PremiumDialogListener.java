/*
 * Turns the status check's expiry callback into a premium revoke on the billing activity, passing
 * "SubsExpired" as the reason.
 */
package viet.dev.apps.lwpchanger;

/**
 * The billing screen's answer to a stored premium subscription found expired: premium is taken
 * back, and the activity is told so it can offer premium again.
 */
public class PremiumDialogListener implements AppStatus.CheckListener {
    private final BillingActivity activity;

    public PremiumDialogListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumExpired() {
        activity.revokePremium("SubsExpired");
    }
}
