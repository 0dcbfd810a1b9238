/*
 * Decides whether the user counts as premium and which products are premium, reading flags from
 * PrefsManager and keeping in-memory purchase state on one shared instance. Billing code
 * classifies skus with the product helpers, checks orders with isValidOrder, and stores or
 * compares purchases with shouldUpdatePurchase and setPremiumPurchase. The service asks
 * checkLicense. isWallpaperDeferred reads a per-device list from config. init replaces the
 * instance, so any fields set earlier are dropped.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Premium (licence) state. The state is kept in the app preferences: "is_premium_version",
 * "info_purchase_premium" (the purchase JSON) and "expiry_time_premium"; without them the user is
 * free. Products: "product_premium" (lifetime), "premium_monthly" and "premium_yearly"
 * (subscriptions); anything else is a donation (consumable).
 * Several methods have a second name used by other callers; each forwards to one body.
 */
public class AppStatus {
    public static final String SKU_PREMIUM = "product_premium";
    public static final String SKU_MONTHLY = "premium_monthly";
    public static final String SKU_YEARLY = "premium_yearly";

    public static final String KEY_IS_PREMIUM = "is_premium_version";
    public static final String KEY_PURCHASE_INFO = "info_purchase_premium";
    public static final String KEY_EXPIRY_TIME = "expiry_time_premium";

    /**
     * Told when a cached premium subscription turned out to be expired.
     */
    public interface CheckListener {
        void onPremiumExpired();
    }

    private static AppStatus instance;

    /**
     * Purchase check key from config ERC_CHECK_PURCHASE.
     */
    public String billingKey = null;
    public Purchase premiumPurchase = null;
    /**
     * Set true by setPremiumPurchase with a non-null valid purchase, by checkCachedPremium and by
     * applyPurchase; only setPremiumPurchase sets it false.
     */
    public boolean premiumValid = false;
    /**
     * Time of the last purchase check in ms, written by applyPurchase and onCheckFinished; 0 until
     * then.
     */
    public long lastCheckTime = 0;
    /**
     * Device names (manufacturer or model) from config ERC_HANDLE_LOCKSCREEN_JS_ARR on which a new
     * wallpaper waits until the device is locked.
     */
    public JSONArray deferredDevices = null;

    public static synchronized AppStatus getInstance() {
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    /**
     * Starts from a fresh state; everything is read again from the preferences.
     */
    public static synchronized void init() {
        // Unlike getInstance, this always builds a new instance; callers still holding the old one
        // keep its state.
        instance = new AppStatus();
    }

    // ----- products

    public String getSku(List<String> skus) {
        // Only the first sku counts: ["premium_yearly", "x"] gives premium_yearly. A null list, an
        // empty list or a null first entry give an empty string, which matches no product.
        if (skus == null || skus.isEmpty() || skus.get(0) == null) {
            return "";
        }
        return skus.get(0);
    }

    public String resolveSku(List<String> skus) {
        return getSku(skus);
    }

    public boolean isPremiumProduct(String sku) {
        return SKU_PREMIUM.equals(sku);
    }

    public boolean isPremiumSku(String sku) {
        return isPremiumProduct(sku);
    }

    public boolean isPermanentProduct(String sku) {
        return isPremiumProduct(sku);
    }

    public boolean isMonthlySub(String sku) {
        return SKU_MONTHLY.equals(sku);
    }

    public boolean isYearlySub(String sku) {
        return SKU_YEARLY.equals(sku);
    }

    public boolean isYearlyProduct(String sku) {
        return isYearlySub(sku);
    }

    public boolean isSubscription(String sku) {
        return isMonthlySub(sku) || isYearlySub(sku);
    }

    public boolean isSubscriptionSku(String sku) {
        return isSubscription(sku);
    }

    /**
     * Premium products are acknowledged and kept; donations are consumed.
     */
    public boolean isNonConsumable(String sku) {
        // The lifetime product and both subscriptions are non-consumable; any other sku, including
        // an empty one, is treated as a donation.
        return isPremiumProduct(sku) || isSubscription(sku);
    }

    /**
     * Among subscriptions, a yearly one is preferred over a monthly one; anything beats none.
     */
    public boolean isPreferredOver(String sku, Purchase currentBest) {
        if (currentBest == null) {
            return true;
        }
        // Once a best is chosen, only a yearly sku beats a non-yearly one. Yearly over monthly is
        // true; yearly over yearly, or monthly over anything, is false, so on a tie the first
        // purchase seen keeps its place.
        return isYearlySub(sku) && !isYearlySub(getSku(currentBest.getSkus()));
    }

    public boolean matchesPurchase(String sku, Purchase currentBest) {
        return isPreferredOver(sku, currentBest);
    }

    /**
     * An order is valid when it has a product and a Google Play order id ("GPA." ...). With
     * report set, an invalid order is logged.
     */
    public boolean isValidOrder(Context context, String sku, String orderId, boolean report) {
        // TextUtils.isEmpty accepts null, so a null orderId fails before startsWith is reached.
        // For example, orderId GPA.1234 with sku premium_monthly is valid, and an empty orderId is
        // not.
        boolean valid = !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(orderId) && orderId.startsWith("GPA.");
        if (!valid && report) {
            // The label joins sku and order id with an underscore, for example
            // premium_monthly_null for a missing order id.
            Analytics.logEvent("InvalidOrder", sku + "_" + orderId);
        }
        return valid;
    }

    public boolean verifyPurchase(Context context, String sku, String orderId, boolean report) {
        return isValidOrder(context, sku, orderId, report);
    }

    // ----- stored premium state

    public boolean isPremiumActive(Context context) {
        // Only the stored flag is read; no purchase or expiry is checked here.
        return PrefsManager.getInstance(context).getBoolean(KEY_IS_PREMIUM);
    }

    public boolean isAdFree(Context context) {
        return isPremiumActive(context);
    }

    /**
     * Changing the wallpaper on unlock is a premium feature.
     */
    public boolean canChangeOnUnlock(Context context) {
        return isPremiumActive(context);
    }

    /**
     * The stored premium purchase, or null when none is stored.
     */
    public SubscriptionInfo getSubscriptionInfo(Context context) {
        try {
            PrefsManager prefs = PrefsManager.getInstance(context);
            String info = prefs.getString(KEY_PURCHASE_INFO, "");
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            // A missing expiry key gives 0, which is passed to SubscriptionInfo as is.
            long expiry = prefs.contains(KEY_EXPIRY_TIME) ? prefs.getLong(KEY_EXPIRY_TIME) : 0L;
            // Stored text that is not valid JSON throws here and ends in the catch, so such an
            // entry reads as no purchase.
            return new SubscriptionInfo(new JSONObject(info), expiry);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public SubscriptionInfo getSubscription(Context context) {
        return getSubscriptionInfo(context);
    }

    public boolean hasNoSubscription(Context context) {
        return getSubscriptionInfo(context) == null;
    }

    /**
     * Purchases are looked up as in-app products first unless the stored premium is a
     * subscription.
     */
    public boolean needsInAppCheck(Context context) {
        SubscriptionInfo info = getSubscriptionInfo(context);
        // With no stored purchase, or a stored lifetime product, the in-app lookup comes first.
        return info == null || !isSubscription(info.productId);
    }

    public boolean isInAppPurchase(Context context) {
        return needsInAppCheck(context);
    }

    /**
     * True when the stored state shows a premium purchase that can be used without asking Play
     * Billing. With checkExpiry, an expired subscription is not used and the listener is told.
     */
    public boolean checkCachedPremium(Context context, boolean checkExpiry, CheckListener listener) {
        if (!isPremiumActive(context)) {
            return false;
        }
        SubscriptionInfo info = getSubscriptionInfo(context);
        if (info == null) {
            return false;
        }
        // Without checkExpiry, a stored subscription is accepted whatever its expiry.
        if (checkExpiry && info.isExpired()) {
            if (listener != null) {
                listener.onPremiumExpired();
            }
            return false;
        }
        // Only reached with the flag set and a readable stored purchase.
        premiumValid = true;
        return true;
    }

    public boolean checkLicense(Context context, boolean checkExpiry, CheckListener listener) {
        // A free user has no premium to confirm, so the service's re-check ends here and its
        // changer goes on; only a stored premium flag is confirmed against Play Billing.
        if (!isPremiumActive(context)) {
            return true;
        }
        return checkCachedPremium(context, checkExpiry, listener);
    }

    /**
     * True when the purchase differs from the stored one or premium is not stored yet.
     */
    public boolean shouldUpdatePurchase(Context context, Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        // Compared as raw JSON text: with the flag set and identical JSON it returns false, and
        // any difference in the JSON returns true.
        String stored = PrefsManager.getInstance(context).getString(KEY_PURCHASE_INFO, "");
        return !isPremiumActive(context) || !TextUtils.equals(stored, purchase.getOriginalJson());
    }

    /**
     * Holds the purchase in memory; null clears it.
     */
    public void setPremiumPurchase(Purchase purchase, boolean valid) {
        premiumPurchase = purchase;
        // A valid flag with a null purchase still leaves premiumValid false.
        premiumValid = purchase != null && valid;
    }

    public void resetPremium(Purchase purchase, boolean valid) {
        setPremiumPurchase(purchase, valid);
    }

    /**
     * A purchase check against Play Billing found the premium purchase.
     */
    public void applyPurchase(Context context) {
        premiumValid = true;
        lastCheckTime = System.currentTimeMillis();
    }

    public void onCheckFinished(Activity activity) {
        lastCheckTime = System.currentTimeMillis();
    }

    public String getBillingId(Context context) {
        // A null or empty cache triggers a read on each call; a missing config value is cached as
        // an empty string, so it is read again next time.
        if (TextUtils.isEmpty(billingKey)) {
            String stored = PrefsManager.getInstance(context).getString(ConfigKey.ERC_CHECK_PURCHASE);
            billingKey = stored == null ? "" : stored;
        }
        return billingKey;
    }

    // ----- lockscreen handling

    /**
     * Takes the device list of config ERC_HANDLE_LOCKSCREEN_JS_ARR; false when it is not a JSON
     * array.
     */
    public boolean isHandleLockscreen(Context context, String listJs) {
        try {
            // A null or empty config becomes an empty list and returns true. If parsing throws,
            // the field keeps its earlier value, which is null on first use.
            deferredDevices = new JSONArray(TextUtils.isEmpty(listJs) ? "[]" : listJs);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when this device's manufacturer or model is in the list.
     */
    public boolean isWallpaperDeferred(Context context) {
        if (deferredDevices == null) {
            String stored = PrefsManager.getInstance(context).getString(ConfigKey.ERC_HANDLE_LOCKSCREEN_JS_ARR);
            // On failure the list stays null, so the next call reads the config again.
            if (!isHandleLockscreen(context, stored)) {
                return false;
            }
        }
        for (int i = 0; i < deferredDevices.length(); i++) {
            String name = deferredDevices.optString(i, "");
            // Empty entries never match, and case is ignored, so an entry abc matches a model
            // reported as ABC.
            if (!name.isEmpty() && (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.MODEL))) {
                return true;
            }
        }
        return false;
    }
}
