/*
 * Drives Google Play Billing for an activity. It connects a BillingClient on demand, checks which
 * purchases the user owns, and acknowledges or consumes them. It also records premium state in
 * preferences and uploads purchase records to Firebase Realtime Database. Every billing call goes
 * through runWithBillingClient, which hops to the main thread and either uses the ready client or
 * builds one whose ConnectionListener later runs the single pendingCallback slot. Play results are
 * re-posted to the main thread by the post* and send* methods before state is touched. Three flags
 * keep the flows apart: mainCheckRunning for the ownership check, purchaseInProgress for the
 * acknowledge/consume loop, and purchaseSyncing for the one-at-a-time upload; finishAndSync joins
 * them.
 */
package viet.dev.apps.lwpchanger;

import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;

/**
 * Subclasses supply notifyPremiumChanged. Each BillingClient built here registers this activity as
 * its purchase listener, so finished purchase flows arrive at onPurchasesUpdated.
 */
public abstract class BillingActivity extends BaseAdActivity implements PurchasesUpdatedListener {
    /**
     * Replaced by a freshly built client in connectBilling whenever it is null or not ready, and
     * ended in onDestroy only if ready.
     */
    public BillingClient billingClient;

    public boolean lockscreenActive = false;

    /**
     * -2 means the preference has not been read yet, so getCurrentAlbumId loads it once. -1 is the
     * stored value for no album.
     */
    public long currentAlbumId = -2;

    /**
     * Cached key strings, built on first use. A null or empty value means the key is rebuilt on
     * the next call.
     */
    public String appKey = null;
    public String deviceSdkKey = null;
    public String deviceModelKey = null;

    /**
     * Holds the callback of the connection being set up. A second connect before the first one
     * finishes overwrites it, and ConnectionListener empties it after calling it once.
     */
    public BillingCallback pendingCallback = null;
    /**
     * Maps order id to the original purchase JSON awaiting upload. It is loaded lazily from the
     * 'list_purchase_info_need_upload' preference and written back after each change.
     */
    public JSONObject pendingPurchases = null;
    /**
     * Counts of in-app items still to consume and subscriptions still to acknowledge; -1 means not
     * read from preferences yet. Either count above zero makes hasPendingWork true and keeps
     * queryPurchases looping.
     */
    public int needConsumeCount = -1;
    public int needAckCount = -1;
    /**
     * Guards the acknowledge/consume loop started by queryPurchases or handlePurchase.
     */
    public boolean purchaseInProgress = false;
    /**
     * Set while a Firebase upload runs, so syncPendingPurchases does not start a second one in
     * parallel.
     */
    public boolean purchaseSyncing = false;
    /**
     * Becomes true once a check has found an acknowledged in-app premium or has run the
     * subscription pass. From then on, queryInAppPurchases may answer from the cached state.
     */
    public boolean premiumChecked = false;
    /**
     * Re-entry guard for queryInAppPurchases. Every exit of that chain must reset it, through
     * clearMainFlag or a failure callback, or later checks return at once.
     */
    public boolean mainCheckRunning = false;

    public boolean pendingFlag = false;

    /**
     * Filled by handleProductDetails and handleSubsDetails. Each stays null if the store returned
     * nothing for its id.
     */
    public SkuDetails premiumDetails;
    public SkuDetails monthlyDetails;
    public SkuDetails yearlyDetails;

    /**
     * The preference is read only while the field is negative. After that the in-memory value is
     * used, and updateCount keeps it and the preference in step.
     */
    public final int getNeedConsumeCount() {
        try {
            if (needConsumeCount < 0) {
                needConsumeCount = getIntPref("num_item_need_consume");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return needConsumeCount;
    }

    /**
     * Same lazy load as getNeedConsumeCount, for subscriptions still awaiting acknowledgement.
     */
    public final int getNeedAckCount() {
        try {
            if (needAckCount < 0) {
                needAckCount = getIntPref("num_item_need_acknowledge");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return needAckCount;
    }

    public boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }

    public boolean hasPendingWork() {
        return getNeedConsumeCount() > 0 || getNeedAckCount() > 0;
    }

    public abstract void notifyPremiumChanged(boolean isValidToken);

    /**
     * Clears the guard before calling AppStatus, so an exception there cannot leave the check
     * locked.
     */
    public void clearMainFlag() {
        try {
            mainCheckRunning = false;
            AppStatus.getInstance().onCheckFinished(getActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with no stored value, -1 is cached and later calls skip the preference until
     * setCurrentAlbumId or deactivateLockscreenWp changes it.
     */
    public long getCurrentAlbumId() {
        if (currentAlbumId == -2) {
            currentAlbumId = getLongPref("lockscreen_wp_current_id_album", -1L);
        }
        return currentAlbumId;
    }

    public void setCurrentAlbumId(long currentAlbumId) {
        this.currentAlbumId = currentAlbumId;
        putLongPref("lockscreen_wp_current_id_album", currentAlbumId);
    }

    /**
     * Example: manufacturer 'Google' and model 'Pixel 6' on SDK 33 give 'Google_Pixel6_33',
     * because getDeviceModelKey strips whitespace.
     */
    public String getDeviceSdkKey() {
        if (TextUtils.isEmpty(deviceSdkKey)) {
            deviceSdkKey = getDeviceModelKey() + "_" + Build.VERSION.SDK_INT;
        }
        return deviceSdkKey;
    }

    /**
     * Joins the device id, the account name and getDeviceSdkKey with underscores, and keeps the
     * result for the activity's lifetime.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = MyApplication.getDeviceId() + "_" + MyApplication.getAccountName() + "_" + getDeviceSdkKey();
        }
        return appKey;
    }

    public String getDeviceModelKey() {
        if (TextUtils.isEmpty(deviceModelKey)) {
            deviceModelKey = android.os.Build.MANUFACTURER.replaceAll("\\s", "") + "_" + android.os.Build.MODEL.replaceAll("\\s", "");
        }
        return deviceModelKey;
    }

    /**
     * Unlike the cached keys, this keeps whitespace and puts the SDK level between manufacturer
     * and model.
     */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT + "_" + Build.MODEL;
    }

    public String getBillingId() {
        return AppStatus.getInstance().getBillingId(this);
    }

    /**
     * Writes -1 to the field as well as the preference, so getCurrentAlbumId returns -1 without
     * reading the preference again.
     */
    public void deactivateLockscreenWp() {
        lockscreenActive = false;
        currentAlbumId = -1;
        putPrefs(
                new BoolPref("lockscreen_wp_is_active", false),
                new LongSetting("lockscreen_wp_current_id_album", -1L)
        );
        MyLockscreenService.stopLockscreenService(this);
    }

    /**
     * Clears all premium state: the AppStatus purchase, the three premium preferences and the
     * lockscreen wallpaper service. It then reports eventId through onPremiumEvent.
     */
    public final void revokePremium(String eventId) {
        AppStatus.getInstance().setPremiumPurchase(null, false);
        storePrefs(
                new BoolPref("is_premium_version", false),
                new StringSetting("info_purchase_premium", ""),
                new LongSetting("expiry_time_premium", 0L)
        );
        deactivateLockscreenWp();
        onPremiumEvent(eventId);
    }

    /**
     * Entry point of the ownership check. When a cached answer is allowed and available, it ends
     * at once. Otherwise it queries Play and hands the list to checkPurchaseList on the main
     * thread, which may chain a subscription pass through SubsQueryCallback.
     */
    public void queryInAppPurchases() {
        try {
            if (mainCheckRunning)
                return;
            // Set before the cache check, so a second call returns early; the cached branch resets
            // it when checkCachedPremium answers.
            mainCheckRunning = true;
            // Use the cached premium state when it is already known or no online check is needed
            if ((premiumChecked || !AppUtils.isNetworkConnected(getActivity())) &&
                    AppStatus.getInstance().checkCachedPremium(getActivity(), false, new PremiumDialogListener(this))) {
                mainCheckRunning = false;
                // If the premium dialog feature is on, the user is not premium and no dialog is
                // visible, the dialog that was not shown is reported as an event.
                if (MyApplication.isPremiumDialogEnabled() && !AppStatus.getInstance().isPremiumActive(getActivity()) && !isDialogShowing()) {
                    onPremiumEvent("MainDlgNotShow");
                }
                return;
            }
            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        // The first pass (premiumChecked false) always asks for in-app items.
                        // Later passes ask for subscriptions unless AppStatus requests an in-app
                        // recheck.
                        boolean isInApp = !premiumChecked || AppStatus.getInstance().needsInAppCheck(getActivity());
                        // The Play callback may run off the main thread, so sendPurchaseCheck
                        // re-posts the list.
                        client.queryPurchasesAsync(isInApp ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
                            sendPurchaseCheck(purchases, isInApp);
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Failure paths must clear the guard here, because checkPurchaseList will
                        // never run to clear it.
                        mainCheckRunning = false;
                    }
                }

                @Override
                public void onFailure() {
                    mainCheckRunning = false;
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
            mainCheckRunning = false;
        }
    }

    /**
     * Drains pending work. Each pass queries one purchase type and handles one purchase, then
     * re-enters here until both counters are zero and finishAndSync ends the loop.
     */
    public void queryPurchases() {
        try {
            // No work left is the loop's normal exit; finishAndSync also resets
            // purchaseInProgress.
            if (!hasPendingWork()) {
                finishAndSync();
                return;
            }
            if (purchaseInProgress)
                return;
            purchaseInProgress = true;

            // When offline, the loop still ends through finishAndSync so the guard is released.
            // The persisted counters keep the work for a later run.
            if (!MyApplication.isOnline()) {
                finishAndSync();
                return;
            }

            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        // Subscriptions awaiting acknowledgement are served first; in-app
                        // consumption follows once the ack count reaches zero.
                        boolean isSubs = getNeedAckCount() > 0;
                        client.queryPurchasesAsync(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
                            postPurchaseList(isSubs, purchases);
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        finishAndSync();
                    }
                }

                @Override
                public void onFailure() {
                    finishAndSync();
                }
            }, false);
        } catch (Throwable e) {
            e.printStackTrace();
            finishAndSync();
        }
    }

    /**
     * Acknowledges non-consumable SKUs and consumes all others. Either result goes through
     * postConsumeResult to onConsumeFinished, which records the purchase without upload and
     * continues the queryPurchases loop.
     */
    public void acknowledgeOrConsume(
            BillingClient client,
            Purchase purchase
    ) {
        try {
            String sku = AppStatus.getInstance().getSku(purchase.getSkus());
            boolean needAcknowledge = AppStatus.getInstance().isNonConsumable(sku);
            if (needAcknowledge) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    onAcknowledged(purchase, result);
                });
            } else {
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
                    onConsumed(purchase, result, token);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            purchaseInProgress = false;
        }
    }

    /**
     * Handles a purchase returned by the purchase flow. Pending purchases are ignored. The counter
     * for its type is raised by one so the work survives a restart, and PurchaseAckCallback
     * finishes it with the loading dialog shown.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                return;
            purchaseInProgress = true;
            String sku = AppStatus.getInstance().getSku(purchase.getSkus());
            updateCount(AppStatus.getInstance().isSubscription(sku), 1);
            runWithBillingClient(new PurchaseAckCallback(this, purchase), true);
        } catch (Throwable e) {
            e.printStackTrace();
            purchaseInProgress = false;
        }
    }

    /**
     * An acknowledgement carries no token, so an empty string is passed on.
     */
    private void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        postConsumeResult(purchase, billingResult, "");
    }

    private void onConsumed(Purchase purchase, BillingResult billingResult, String token) {
        postConsumeResult(purchase, billingResult, token);
    }

    /**
     * Moves a purchase-flow result to the main thread, where onAckFinished handles it.
     */
    public final void postAckResult(Purchase purchase, BillingResult billingResult, String token) {
        try {
            runOnMain(() -> {
                onAckFinished(billingResult, token, purchase);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a drain-loop result to the main thread, where onConsumeFinished records it without
     * upload and keeps looping.
     */
    public final void postConsumeResult(Purchase purchase, BillingResult billingResult, String token) {
        try {
            runOnMain(() -> {
                onConsumeFinished(billingResult, token, purchase);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers a connection failure to callback on the main thread through onConnectCallback.
     */
    public final void postConnectCallback(BillingCallback callback, boolean verifying) {
        try {
            runOnMain(() -> onConnectCallback(callback, verifying));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void postPurchaseList(boolean isSubs, List<Purchase> purchases) {
        runOnMain(() -> handlePurchaseList(purchases, isSubs));
    }

    /**
     * Keeps only PURCHASED entries in their original order; an empty input gives an empty list.
     */
    private static List<Purchase> completedPurchases(List<Purchase> purchases) {
        List<Purchase> completed = new ArrayList<>();
        for (Purchase p : purchases) {
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                completed.add(p);
        }
        return completed;
    }

    /**
     * Picks one completed purchase per pass. Example: the in-app list [donate, premium, other]
     * selects premium, while [donate, other] selects other, the last element. An empty list means
     * that counter's work is done, so the counter is reset and the loop moves on to the other
     * counter or finishes.
     */
    private void handlePurchaseList(List<Purchase> purchases, boolean isSubs) {
        try {
            purchases = completedPurchases(purchases);
            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                if (isSubs || purchases.size() == 1) {
                    purchase = purchases.get(0);
                } else {
                    // Prefer the premium product; otherwise the last purchase in the list is used
                    for (Purchase t : purchases) {
                        purchase = t;
                        if (AppStatus.getInstance().isPremiumProduct(AppStatus.getInstance().getSku(t.getSkus()))) {
                            break;
                        }
                    }
                }
                acknowledgeOrConsume(billingClient, purchase);
                return;
            }
            // delta 0 resets this counter outright instead of decrementing it.
            updateCount(isSubs, 0);
            if (hasPendingWork()) {
                purchaseInProgress = false;
                queryPurchases();
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finishAndSync();
    }

    /**
     * Ends the acknowledge/consume loop. It releases the guard, reruns the ownership check (which
     * returns at once if one is already running) and starts uploading pending records.
     */
    public final void finishAndSync() {
        purchaseInProgress = false;
        queryInAppPurchases();
        syncPendingPurchases();
    }

    /**
     * Hides the dialog shown by PurchaseAckCallback and, on OK, records the purchase with upload.
     * A non-OK result leaves the counter raised, so the next queryPurchases run retries it.
     */
    private void onAckFinished(BillingResult responseCode, String debugMessage, Purchase purchase) {
        try {
            hideLoading();
            try {
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    recordPurchase(purchase, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                purchaseInProgress = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On OK the purchase is recorded and its counter lowered. Whatever the result, the loop
     * re-queries while any counter is above zero and otherwise ends through finishAndSync.
     */
    private void onConsumeFinished(BillingResult responseCode, String debugMessage, Purchase purchase) {
        try {
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                recordPurchase(purchase, false);
            }
            if (hasPendingWork()) {
                purchaseInProgress = false;
                queryPurchases();
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finishAndSync();
    }

    /**
     * Synchronized with the other writers of the counters and the pending map. Non-consumable SKUs
     * count as premium (isValidToken). The counter for the SKU's type drops by one, the purchase
     * is saved with dismissDialog set, and subclasses are notified only when AppStatus accepts the
     * order.
     */
    public final synchronized void recordPurchase(Purchase purchase, boolean needUpload) {
        try {
            String sku = AppStatus.getInstance().getSku(purchase.getSkus());
            boolean isValidToken = AppStatus.getInstance().isNonConsumable(sku);
            String orderId = purchase.getOrderId();
            boolean isValid = AppStatus.getInstance().isValidOrder(getActivity(),  sku, orderId, true);
            updateCount(AppStatus.getInstance().isSubscription(sku), -1);
            savePurchase(purchase, orderId, sku, isValidToken, needUpload, isValid, true);
            if (isValid)
                notifyPremiumChanged(isValidToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the purchase JSON into pendingPurchases under orderId, replacing any entry for the same
     * id. A premium purchase also updates AppStatus and the premium preferences, storing the JSON
     * only when isValid; other purchases only persist the map. With needUpload, the record is sent
     * at once and purchaseSyncing holds off a parallel sync.
     */
    public final void savePurchase(Purchase purchase, String orderId, String sku, boolean isValidToken, boolean needUpload, boolean isValid, boolean dismissDialog) {
        try {
            if (needUpload) {
                purchaseSyncing = true;
            }
            loadPendingPurchases();
            pendingPurchases.put(orderId, purchase.getOriginalJson());
            if (isValidToken) {
                AppStatus.getInstance().setPremiumPurchase(purchase, isValid);
                storePrefs(
                        new BoolPref("is_premium_version", isValid),
                        new StringSetting("info_purchase_premium", isValid ? purchase.getOriginalJson() : ""),
                        new StringSetting("list_purchase_info_need_upload", pendingPurchases.toString())
                );
                if (dismissDialog)
                    clearMainFlag();
                MyApplication.setPremiumState(isValid ? 1 : 0);
            } else {
                putStringPref("list_purchase_info_need_upload", pendingPurchases.toString());
            }
            if (needUpload) {
                // purchaseState comes from the original JSON and is 0 when the key is absent.
                // retry false sends only this entry, not the rest of the map.
                uploadPurchaseToServer(orderId, sku, purchase.getPurchaseTime(), purchase.getPurchaseToken(), new JSONObject(purchase.getOriginalJson()).optInt("purchaseState"), false, isValid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (needUpload)
                purchaseSyncing = false;
        }
    }

    /**
     * Re-saves and uploads a known premium purchase only when AppStatus reports it should be
     * updated. Clearing the main-check flag is left to the caller.
     */
    public final void refreshPurchase(Purchase purchase) {
        try {
            if (AppStatus.getInstance().shouldUpdatePurchase(getActivity(), purchase)) {
                savePurchase(purchase, purchase.getOrderId(), AppStatus.getInstance().getSku(purchase.getSkus()), true, true, true, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of the ownership check, given a verified purchase or null. If isLockscreenWpReady
     * holds, null revokes premium and returns after resetting only the local flag, and a purchase
     * is refreshed. Otherwise a purchase is saved as valid premium and subclasses are notified,
     * while null changes nothing. All paths but the revoke end in clearMainFlag.
     */
    public final void handleMainPurchase(Purchase match) {
        try {
            if (isLockscreenWpReady()) {
                if (match == null) {
                    revokePremium("MainHandleState");
                    mainCheckRunning = false;
                    return;
                }
                refreshPurchase(match);
            } else if (match != null) {
                savePurchase(match, match.getOrderId(), AppStatus.getInstance().getSku(match.getSkus()), true, true, true, false);
                notifyPremiumChanged(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        clearMainFlag();
    }

    /**
     * Scans one query result. In the subscription pass, unacknowledged subscriptions raise the ack
     * counter and acknowledged ones compete for match through isPreferredOver. In the in-app pass,
     * the scan stops at the first premium product: it becomes match if acknowledged; otherwise the
     * consume counter is set.
     */
    private void checkPurchaseList(List<Purchase> purchases, boolean wasInApp) {
        try {
            Purchase match = null;
            if (!purchases.isEmpty()) {
                for (Purchase p : purchases) {
                    if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                        continue;
                    if (!wasInApp) {
                        if (!p.isAcknowledged()) {
                            updateCount(true, 1);
                        } else {
                            String sku = AppStatus.getInstance().getSku(p.getSkus());
                            if (AppStatus.getInstance().isSubscription(sku)) {
                                if (AppStatus.getInstance().isPreferredOver(sku, match)) {
                                    match = p;
                                }
                            }
                        }
                        continue;
                    }
                    if (AppStatus.getInstance().isPremiumProduct(AppStatus.getInstance().getSku(p.getSkus()))) {
                        if (p.isAcknowledged()) {
                            match = p;
                        } else {
                            // The whole list size, including entries that are not PURCHASED,
                            // becomes the number of items to consume.
                            setConsumeCount(purchases.size());
                        }
                        break;
                    }
                }
            }
            // A finished subscription pass or a found premium ends the first-check phase, so later
            // queryInAppPurchases calls may use the cache.
            if (!wasInApp || match != null) {
                premiumChecked = true;
            }
            // Outstanding acknowledgements or consumptions come first: the drain loop starts and
            // this check stops, and finishAndSync reruns it when the loop ends.
            if (hasPendingWork()) {
                purchaseInProgress = false;
                queryPurchases();
                clearMainFlag();
            } else {
                Purchase verified = null;
                if (match != null) {
                    // Only a match that AppStatus accepts as a valid order is kept; otherwise
                    // handleMainPurchase gets null.
                    if (AppStatus.getInstance().isValidOrder(getActivity(), AppStatus.getInstance().getSku(match.getSkus()), match.getOrderId(), false)) {
                        verified = match;
                    }
                } else if (wasInApp && !premiumChecked) {
                    // No in-app premium found yet, check subscriptions next
                    runWithBillingClient(new SubsQueryCallback(BillingActivity.this), false);
                    // mainCheckRunning stays true across this hop. SubsQueryCallback resets it on
                    // failure, and otherwise the second checkPurchaseList call ends the check.
                    return;
                }
                handleMainPurchase(verified);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            clearMainFlag();
        }
    }

    /**
     * delta 0 resets the counter; any other delta is added and the result clamped at zero.
     * Example: an ack count of 2 with delta -1 gives 1, and with -5 gives 0. The getter call first
     * loads the field, so the -1 sentinel is never added to.
     */
    public final synchronized void updateCount(boolean subscription, int delta) {
        try {
            if (subscription) {
                getNeedAckCount();
                putIntPref("num_item_need_acknowledge", needAckCount = Math.max(0, delta == 0 ? 0 : needAckCount + delta));
            } else {
                getNeedConsumeCount();
                putIntPref("num_item_need_consume", needConsumeCount = Math.max(0, delta == 0 ? 0 : needConsumeCount + delta));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the consume counter and its preference without clamping.
     */
    public final synchronized void setConsumeCount(int count) {
        try {
            putIntPref("num_item_need_consume", needConsumeCount = count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        disconnectBilling();
        super.onDestroy();
    }

    /**
     * Only a ready client is ended.
     */
    public final void disconnectBilling() {
        try {
            if (isBillingReady())
                billingClient.endConnection();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts draining pendingPurchases unless an upload is already running; the flag is set before
     * loading so a second call returns early.
     */
    public final void syncPendingPurchases() {
        try {
            if (purchaseSyncing)
                return;
            purchaseSyncing = true;
            loadPendingPurchases();
            if (pendingPurchases.length() > 0) {
                uploadPendingPurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
            purchaseSyncing = false;
        }
    }

    /**
     * Re-posts a query result to the main thread before checkPurchaseList touches activity state.
     */
    public final void sendPurchaseCheck(List<Purchase> purchases, boolean wasInApp) {
        runOnMain(() -> checkPurchaseList(purchases, wasInApp));
    }

    /**
     * Play calls this after a purchase flow. Only an OK result is handled, and only its first
     * purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && !purchases.isEmpty()) {
                    handlePurchaseAsync(purchases.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePurchaseAsync(Purchase purchase) {
        runOnMain(() -> handlePurchase(purchase));
    }

    /**
     * Common entry for all billing work. With verifying true, a loading dialog is shown while a
     * new connection is made and hidden on either outcome. If posting to the main thread throws,
     * the callback gets onFailure instead.
     */
    public final void runWithBillingClient(BillingCallback callback, boolean verifying) {
        try {
            runOnMain(() -> {
                connectBilling(callback, verifying);
            });
        } catch (Exception e) {
            e.printStackTrace();
            postConnectCallback(callback, verifying);
        }
    }

    /**
     * A ready client runs the callback at once. Otherwise a new client is built with this activity
     * as purchase listener, and pendingCallback holds the callback until ConnectionListener
     * reports the setup result.
     */
    private void connectBilling(BillingCallback callback, boolean verifying) {
        try {
            if (isBillingReady()) {
                if (callback != null)
                    callback.onClientReady(billingClient);
                return;
            }
            if (verifying) {
                showLoading(getString(R.string.msg_setup_billing), false);
            }
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            pendingCallback = callback;
            billingClient.startConnection(new ConnectionListener(this, verifying));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void postFindPurchase(String sku, boolean isSubs, List<Purchase> purchases) {
        runOnMain(() -> findPurchaseForSku(purchases, sku, isSubs));
    }

    /**
     * Before buying, reuses an owned purchase: an exact SKU match, or for subscriptions any yearly
     * subscription, is handled as a fresh purchase. Only when none is found are the SKU's details
     * fetched and the purchase screen launched.
     */
    private void findPurchaseForSku(List<Purchase> purchases, String sku, boolean isSubs) {
        try {
            if (!purchases.isEmpty()) {
                for (Purchase p : purchases) {
                    String existingSku = AppStatus.getInstance().getSku(p.getSkus());
                    if (existingSku.equals(sku) || (isSubs && AppStatus.getInstance().isYearlySub(existingSku))) {
                        handlePurchaseAsync(p);
                        return;
                    }
                }
            }
            runWithBillingClient(new SkuDetailsQueryCallback(this, sku), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a purchase of sku by first looking up owned purchases of the SKU's type. verifying is
     * true, so the loading dialog covers a new connection.
     */
    public void queryPurchaseForSku(String sku) {
        try {
            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        boolean isSubs = AppStatus.getInstance().isSubscription(sku);
                        client.queryPurchasesAsync(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
                            postFindPurchase(sku, isSubs, purchases);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure path for a connection. It hides the dialog if one was shown, calls onFailure once
     * and empties the slot.
     */
    private void onConnectCallback(BillingCallback callback, boolean verifying) {
        pendingCallback = callback;
        try {
            if (verifying)
                hideLoading();
            if (pendingCallback != null) {
                pendingCallback.onFailure();
                pendingCallback = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Play purchase screen for skuDetails. When a yearly subscription is bought while an
     * unexpired non-yearly one is active, the old token is passed so Play replaces that
     * subscription. Errors in this lookup only skip the replacement.
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        try {
            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                        try {
                            if (AppStatus.getInstance().isYearlySub(skuDetails.getSku())) {
                                // Replace an active non-yearly subscription
                                SubscriptionInfo subscriptionInfo = AppStatus.getInstance().getSubscriptionInfo(getActivity());
                                if (subscriptionInfo != null && !subscriptionInfo.isExpired() && !AppStatus.getInstance().isYearlySub(subscriptionInfo.sku))
                                    params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setReplaceSkusProrationMode(5).setOldSkuPurchaseToken(subscriptionInfo.purchaseToken).build());
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        client.launchBillingFlow(getActivity(), params.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches in-app details for 'product_premium' into premiumDetails through
     * handleProductDetails. callback.onComplete fires once the result is handled, and also on
     * failure.
     */
    public final void queryProductDetails(ErrorCallback callback) {
        try {
            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        List<String> skuList = new ArrayList<>();
                        skuList.add("product_premium");
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        client.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                            postProductDetails(billingResult, skuDetailsList, callback);
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onComplete();
                    }
                }

                @Override
                public void onFailure() {
                    try {
                        callback.onComplete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }

    /**
     * Uploads only the first entry of the map. The upload's completion removes that entry and
     * calls back here because retry is true, so entries go one per round trip. When the map is
     * empty, purchaseSyncing is reset.
     */
    public final void uploadPendingPurchases() {
        try {
            if (!MyApplication.isOnline()) {
                purchaseSyncing = false;
                return;
            }
            if (pendingPurchases != null && pendingPurchases.length() > 0) {
                Iterator<String> keys = pendingPurchases.keys();
                if (!keys.hasNext()) {
                    purchaseSyncing = false;
                    return;
                }
                String orderId = keys.next();
                String data = pendingPurchases.getString(orderId);
                JSONObject purchaseData = new JSONObject(data);
                String purchaseToken = purchaseData.optString("purchaseToken");
                // The stored JSON may carry the token under 'token' instead of 'purchaseToken'.
                if (TextUtils.isEmpty(purchaseToken))
                    purchaseToken = purchaseData.optString("token");
                String productId = purchaseData.optString("productId");
                uploadPurchaseToServer(orderId, productId, purchaseData.optLong("purchaseTime"), purchaseToken, purchaseData.optInt("purchaseState"), true, AppStatus.getInstance().isValidOrder(getActivity(), productId, orderId, false));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        purchaseSyncing = false;
    }

    /**
     * Signs in to Firebase if needed, then writes a PurchaseUploadRequest under the path described
     * below. A successful write removes orderId from pendingPurchases; with retry the next entry
     * is sent and purchaseSyncing stays set, otherwise the flag is cleared. A failed write clears
     * the flag and keeps the entry for the next sync.
     */
    public final void uploadPurchaseToServer(String orderId, String sku, long purchaseTime, String purchaseToken, int purchaseState, boolean retry, boolean isValid) {
        ensureFirebaseLogin(new AuthCallback() {
            @Override
            public void onSuccess() {
                try {
                    DatabaseReference store = FirebaseDatabase.getInstance().getReference();
                    String orderTimeYear;
                    String orderTimeMonth;
                    String orderTimeDay;
                    String orderTime;
                    String sendTime;
                    try {
                        // Send time and purchase time are both read in the GMT+7 zone.
                        // Calendar.MONTH is zero-based, hence the +1. sendTime has the shape
                        // yyyyMMdd_HHmmss.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
                        sendTime = AppUtils.padToTwoDigits(calendar.get(Calendar.YEAR)) + AppUtils.padToTwoDigits(calendar.get(Calendar.MONTH) + 1) + AppUtils.padToTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "_" + AppUtils.padToTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + AppUtils.padToTwoDigits(calendar.get(Calendar.MINUTE)) + AppUtils.padToTwoDigits(calendar.get(Calendar.SECOND));
                        calendar.setTimeInMillis(purchaseTime);
                        orderTimeYear = AppUtils.padToTwoDigits(calendar.get(Calendar.YEAR));
                        orderTimeMonth = AppUtils.padToTwoDigits(calendar.get(Calendar.MONTH) + 1);
                        orderTimeDay = AppUtils.padToTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
                        orderTime = AppUtils.padToTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + AppUtils.padToTwoDigits(calendar.get(Calendar.MINUTE)) + AppUtils.padToTwoDigits(calendar.get(Calendar.SECOND));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the calendar work throws, every time segment falls back to the raw
                        // millisecond value as text.
                        orderTimeYear = purchaseTime + "";
                        orderTimeMonth = purchaseTime + "";
                        orderTimeDay = purchaseTime + "";
                        orderTime = purchaseTime + "";
                        sendTime = purchaseTime + "";
                    }
                    String accountKey = MyApplication.getAccountName();
                    String model = getDeviceModelKey();
                    String verCode = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
                    // Invalid orders go under 'OrderErr'. Valid ones are filed by SKU type:
                    // monthly, yearly or premium, and everything else as 'OrderDonate'.
                    String uploadPath = (isValid ? (AppStatus.getInstance().isMonthlySub(sku) ? "SubsMonthly" : (AppStatus.getInstance().isYearlySub(sku) ? "SubsYearly" : (AppStatus.getInstance().isPremiumProduct(sku) ? "OrderPremium" : "OrderDonate"))) : "OrderErr");
                    String versionCode = "2.0";
                    PurchaseUploadRequest model1 = new PurchaseUploadRequest(orderId, accountKey, model, verCode, versionCode, sku, purchaseTime, purchaseToken, purchaseState);
                    // Stored under type / purchase date / purchase time / device / send time
                    store.child(uploadPath)
                            .child(orderTimeYear).child(orderTimeMonth).child(orderTimeDay).child(orderTime)
                            .child(MyApplication.getDeviceId()).child(sendTime)
                            .setValue(model1)
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    try {
                                        removePendingPurchase(orderId);
                                        if (retry) {
                                            uploadPendingPurchases();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                purchaseSyncing = false;
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseSyncing = false;
                }
            }

            @Override
            public void onFailure() {
                purchaseSyncing = false;
            }
        });
    }

    /**
     * The preference is rewritten only when the id was present, so a repeated removal writes
     * nothing.
     */
    public final synchronized void removePendingPurchase(String orderId) {
        try {
            loadPendingPurchases();
            if (pendingPurchases.has(orderId)) {
                pendingPurchases.remove(orderId);
                putStringPref("list_purchase_info_need_upload", pendingPurchases.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the map only once. A missing, empty or unparsable preference yields an empty map, and
     * after that the in-memory object is used as is.
     */
    public final void loadPendingPurchases() {
        if (pendingPurchases == null) {
            try {
                String stored = getStringPref("list_purchase_info_need_upload");
                if (!TextUtils.isEmpty(stored)) {
                    pendingPurchases = new JSONObject(stored);
                } else {
                    pendingPurchases = new JSONObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
                pendingPurchases = new JSONObject();
            }
        }
    }

    /**
     * Reuses a signed-in user when there is one. Otherwise it reads credentials from remote config
     * values decrypted by SecretUtils, and the sign-in listener is scoped to this activity. Any
     * exception reports onFailure.
     */
    public final void ensureFirebaseLogin(AuthCallback callback) {
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() != null) {
                callback.onSuccess();
                return;
            }
            String u = getConfigValue(ConfigKey.ERC_USER_FIREBASE);
            if (!TextUtils.isEmpty(u))
                u = SecretUtils.getInstance().decryptText(getActivity(), u);
            String p = getConfigValue(ConfigKey.ERC_PW_FIREBASE);
            if (!TextUtils.isEmpty(p))
                p = SecretUtils.getInstance().decryptText(getActivity(), p);
            // Fall back to the bundled credentials when the remote ones are missing
            if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {
                u = SecretUtils.getInstance().getFifthValue(getActivity());
                p = SecretUtils.getInstance().getSixthValue(getActivity());
            }
            auth.signInWithEmailAndPassword(u, p).addOnCompleteListener(BillingActivity.this, task -> onAuthTaskComplete(callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure();
        }
    }

    /**
     * Maps a finished sign-in task to onSuccess or onFailure; a null callback is allowed.
     */
    public static void onAuthTaskComplete(AuthCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The key is stored on the AppStatus singleton, not on this activity.
     */
    public void setBillingKey(String key) {
        AppStatus.getInstance().billingKey = key;
    }

    public interface SkuDetailsCallback {
        void onDetails(SkuDetails skuDetails);
    }

    /**
     * Looks up one SKU, typed SUBS or INAPP by AppStatus. The result reaches the main thread
     * through postSkuDetails and notifySkuDetails.
     */
    public void querySkuDetails(BillingClient client, String sku, SkuDetailsCallback callback) {
        try {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            params.setSkusList(skuList).setType(AppStatus.getInstance().isSubscription(sku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
            client.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                onSkuDetailsResult(sku, callback, billingResult, skuDetailsList);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSkuDetailsResult(String sku, SkuDetailsCallback callback, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        postSkuDetails(sku, billingResult, skuDetailsList, callback);
    }

    public final void postSkuDetails(String sku, BillingResult billingResult, List<SkuDetails> skuDetailsList, SkuDetailsCallback callback) {
        runOnMain(() -> notifySkuDetails(billingResult, skuDetailsList, sku, callback));
    }

    /**
     * Calls back only for an OK, non-empty result whose first entry has the requested SKU. Any
     * other result is dropped silently, so a purchase waiting on it never starts.
     */
    public static void notifySkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList, String sku, SkuDetailsCallback callback) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
            SkuDetails match = skuDetailsList.get(0);
            if (!match.getSku().equals(sku))
                return;
            if (callback != null)
                callback.onDetails(match);
        }
    }

    /**
     * First stage of loading prices: fetches 'premium_monthly' and 'premium_yearly' subscription
     * details. handleSubsDetails then chains queryProductDetails, so callback.onComplete fires
     * once, after both stages.
     */
    public void postSubsDetails(ErrorCallback callback) {
        try {
            runWithBillingClient(new BillingCallback() {
                @Override
                public void onClientReady(BillingClient client) {
                    try {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        List<String> skuList = new ArrayList<>();
                        skuList.add("premium_monthly");
                        skuList.add("premium_yearly");
                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                        client.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                            postSubsDetailsResult(billingResult, skuDetailsList, callback);
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onComplete();
                    }
                }

                @Override
                public void onFailure() {
                    try {
                        callback.onComplete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }

    /**
     * Unknown SKUs in the result are ignored, and a failed query still moves on to the in-app
     * stage.
     */
    private void handleSubsDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList, ErrorCallback callback) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (SkuDetails d : skuDetailsList) {
                    if ("premium_monthly".equals(d.getSku())) {
                        monthlyDetails = d;
                    } else if ("premium_yearly".equals(d.getSku())) {
                        yearlyDetails = d;
                    }
                }
            }
            queryProductDetails(callback);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null)
                callback.onComplete();
        }
    }

    public final void postSubsDetailsResult(BillingResult billingResult, List<SkuDetails> skuDetailsList, ErrorCallback callback) {
        runOnMain(() -> handleSubsDetails(billingResult, skuDetailsList, callback));
    }

    /**
     * Sets premiumDetails when present and then calls callback.onComplete, so callback must not be
     * null here.
     */
    private void handleProductDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList, ErrorCallback callback) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (SkuDetails d : skuDetailsList) {
                    if ("product_premium".equals(d.getSku())) {
                        premiumDetails = d;
                    }
                }
            }
            callback.onComplete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void postProductDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList, ErrorCallback callback) {
        runOnMain(() -> handleProductDetails(billingResult, skuDetailsList, callback));
    }

    /**
     * Outcome of runWithBillingClient. onClientReady receives a ready client on the main thread;
     * onFailure reports that no connection was made.
     */
    public interface BillingCallback {
        void onFailure();

        void onClientReady(BillingClient client);
    }
}
