// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store offers, read from its JSON record ({@code productId}, {@code type}).
 */
public final class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    // One of BillingClient.SkuType.
    String getType() {
        // Package-private in this stub; getType() is public in Play Billing's SkuDetails.
        return json.optString("type");
    }
}
