// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no Google Play on this machine, so this client plays a Google Play account that has paid
 * for nothing: it connects, the account owns no purchases, the store lists no products and a
 * purchase flow ends as if the buyer closed the sheet without paying (USER_CANCELED).
 * <p>
 * Only a test can change that, through the static test hooks below (nothing in src/main sets them):
 * {@link #testPurchases} (what the account owns), {@link #testSkuDetails} (what the store offers) and
 * {@link #testNextPurchase} (the purchase the next purchase flow pays for). Acknowledging and
 * consuming work on {@link #testPurchases}.
 * <p>
 * Every listener is called later on the main thread, as Google Play's client calls them.
 */
public class BillingClient {
    /** Test hook: the purchases the Google Play account owns, by {@link SkuType}. Empty: nothing paid. */
    public static final Map<String, List<Purchase>> testPurchases = new HashMap<>();
    /** Test hook: the products the store offers. Empty: the store lists nothing. */
    public static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    /**
     * Test hook: when set, the next purchase flow is paid and ends with this purchase, which the
     * account then owns under the flow's product type; the hook is cleared. Null: the buyer cancels.
     */
    public static Purchase testNextPurchase = null;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;
    private boolean ended = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = !ended;
            stateListener.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED));
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testSkuDetails) {
            if (details.getType().equals(params.type) && params.skus.contains(details.getSku()))
                found.add(details);
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>(ownedPurchases(skuType));
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /**
     * Opens the purchase flow; its end reaches the client's {@link PurchasesUpdatedListener}.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        String skuType = params.skuDetails.getType();
        String sku = params.skuDetails.getSku();
        for (Purchase owned : ownedPurchases(skuType)) {
            if (owned.getSkus().contains(sku)) {
                mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                return new BillingResult(BillingResponseCode.OK);
            }
        }
        Purchase paid = testNextPurchase;
        testNextPurchase = null;
        if (paid == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        List<Purchase> owned = new ArrayList<>(ownedPurchases(skuType));
        if (params.subscriptionUpdateParams != null) {
            // The new subscription replaces the old one
            Purchase replaced = findPurchase(owned, params.subscriptionUpdateParams.oldSkuPurchaseToken);
            if (replaced != null)
                owned.remove(replaced);
        }
        owned.add(paid);
        testPurchases.put(skuType, owned);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(paid);
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            responseCode = BillingResponseCode.ITEM_NOT_OWNED;
            for (Map.Entry<String, List<Purchase>> entry : testPurchases.entrySet()) {
                List<Purchase> owned = new ArrayList<>(entry.getValue());
                Purchase purchase = findPurchase(owned, params.purchaseToken);
                if (purchase != null) {
                    try {
                        owned.set(owned.indexOf(purchase), purchase.acknowledged());
                        entry.setValue(owned);
                        responseCode = BillingResponseCode.OK;
                    } catch (Exception e) {
                        responseCode = BillingResponseCode.ERROR;
                    }
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(responseCode);
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            responseCode = BillingResponseCode.ITEM_NOT_OWNED;
            for (Map.Entry<String, List<Purchase>> entry : testPurchases.entrySet()) {
                List<Purchase> owned = new ArrayList<>(entry.getValue());
                Purchase purchase = findPurchase(owned, params.purchaseToken);
                if (purchase != null) {
                    owned.remove(purchase);
                    entry.setValue(owned);
                    responseCode = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(responseCode);
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> owned = testPurchases.get(skuType);
        return owned != null ? owned : new ArrayList<>();
    }

    private static Purchase findPurchase(List<Purchase> purchases, String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        // Google Play is not reached through the context here: there is none to reach.
        private Builder(Context context) {
        }

        // Pending purchases are always accepted here.
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // This builds even with no listener or without enablePendingPurchases; Google Play's
            // builder throws IllegalArgumentException in both cases.
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /**
     * Only some of Google Play's codes are here, with its values; it also has SERVICE_TIMEOUT,
     * FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE and
     * DEVELOPER_ERROR.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
