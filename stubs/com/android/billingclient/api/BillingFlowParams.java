// Stand-in for Google Play billing's com.android.billingclient.api.BillingFlowParams (see
// BillingClient); here it names the store product id directly.
package com.android.billingclient.api;

/**
 * What a purchase flow buys: the store product id.
 */
public class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public static final class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }
}
