// Stand-in for Google Play billing's com.android.billingclient.api.PurchasesUpdatedListener (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

/**
 * Hears how each purchase flow ended: OK with the purchases, or another code with none (null).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
