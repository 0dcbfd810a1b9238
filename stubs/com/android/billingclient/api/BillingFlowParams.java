// Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient:billing 4.x), which is not served here.
package com.android.billingclient.api;

/**
 * What a purchase flow sells: one product and, when it replaces a subscription, the old purchase.
 */
public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.skuDetails = skuDetails;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        public BillingFlowParams build() {
            // This builds with no product set; Google Play's builder throws
            // IllegalArgumentException without SkuDetails.
            return new BillingFlowParams(skuDetails, subscriptionUpdateParams);
        }
    }

    /**
     * The subscription purchase a new subscription replaces.
     */
    public static final class SubscriptionUpdateParams {
        final String oldSkuPurchaseToken;

        private SubscriptionUpdateParams(String oldSkuPurchaseToken) {
            this.oldSkuPurchaseToken = oldSkuPurchaseToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldSkuPurchaseToken;

            private Builder() {
            }

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                this.oldSkuPurchaseToken = purchaseToken;
                return this;
            }

            // Nothing is charged here, so the proration mode changes nothing.
            public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                // A missing old purchase token still builds here; Google Play's builder throws
                // IllegalArgumentException.
                return new SubscriptionUpdateParams(oldSkuPurchaseToken);
            }
        }
    }
}
