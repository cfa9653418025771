// Stand-in for Google Play billing's com.android.billingclient.api.Purchase (see BillingClient).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A paid purchase: the product bought, Play's order id and the token the backend verifies.
 */
public class Purchase {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;

    Purchase(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always exactly one product here; a real Purchase may list several.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
