/*
 * Drops the in-memory premium purchase when AppStatus reports the stored subscription as expired,
 * by passing a null purchase and false.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

/**
 * Told by AppStatus.checkLicense when the lockscreen service's premium re-check finds the stored
 * subscription expired. The premium purchase held in memory is dropped; the service then asks
 * Play Billing, and either AppStatus.applyPurchase keeps premium or the service ends it.
 */
public class BillingCallback implements AppStatus.CheckListener {

    /**
     * The service passes itself; nothing of it is needed here.
     */
    public BillingCallback(Context context) {
    }

    @Override
    public void onPremiumExpired() {
        AppStatus.getInstance().setPremiumPurchase(null, false);
    }
}
