/*
 * Parses a Play Billing purchase JSON into plain fields and takes the expiry time from the caller.
 * The product id comes from productId, or else from the first entry of productIds. AppStatus then
 * ranks that id into a tier. Missing fields become empty strings or 0.
 */
package viet.dev.apps.lwpchanger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored premium purchase (Play Billing purchase JSON) with its expiry time. sku and
 * productId are the same product id. tier: 1 monthly, 2 yearly, 3 lifetime premium, 0 other.
 */
public class SubscriptionInfo {
    public String productId;
    public String sku;
    public String orderId;
    public String purchaseToken;
    public long purchaseTime;
    public long expiryTime;
    public int tier;

    public SubscriptionInfo(JSONObject purchaseJson, long expiryTime) {
        String id = purchaseJson.optString("productId", "");
        // When productId is absent or empty, the first entry of productIds is used; with neither
        // present, the id stays empty.
        if (id.isEmpty()) {
            JSONArray ids = purchaseJson.optJSONArray("productIds");
            if (ids != null && ids.length() > 0) {
                id = ids.optString(0, "");
            }
        }
        this.productId = id;
        this.sku = id;
        this.orderId = purchaseJson.optString("orderId", "");
        this.purchaseToken = purchaseJson.optString("purchaseToken", "");
        this.purchaseTime = purchaseJson.optLong("purchaseTime", 0L);
        this.expiryTime = expiryTime;
        AppStatus status = AppStatus.getInstance();
        // The tests run in this order, so an id that matches more than one takes the first:
        // monthly, then yearly, then premium.
        this.tier = status.isMonthlySub(id) ? 1 : status.isYearlySub(id) ? 2 : status.isPremiumProduct(id) ? 3 : 0;
    }

    /**
     * An expiry time of 0 means none is known, so not expired.
     */
    public boolean isExpired() {
        // Example: an expiryTime of 1000 with the clock at 2000 is expired. At exactly 1000 it is
        // not, because the test is strictly greater.
        return expiryTime > 0 && System.currentTimeMillis() > expiryTime;
    }
}
