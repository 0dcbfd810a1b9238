// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase record, read from the purchase JSON Google Play signs: {@code orderId},
 * {@code productId} (or the {@code productIds} array), {@code purchaseTime}, {@code purchaseState}
 * (0 purchased, 2 pending), {@code purchaseToken} (or {@code token}) and {@code acknowledged}.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    /**
     * Here JSON state 0 gives PURCHASED, 2 gives PENDING and anything else UNSPECIFIED_STATE; Play
     * Billing's Purchase reads JSON state 4 as PENDING and every other value, a missing one
     * included, as PURCHASED.
     */
    public int getPurchaseState() {
        switch (json.optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    // A record that does not say otherwise has been acknowledged.
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    // The same purchase once Google Play has recorded its acknowledgement.
    Purchase acknowledged() throws JSONException {
        JSONObject copy = new JSONObject(originalJson);
        copy.put("acknowledged", true);
        return new Purchase(copy.toString(), signature);
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
