// Stand-in for Google Play billing (com.android.billingclient.api.BillingClient), which needs the
// Play Store: the members ShopPayViewModel uses, in a simpler shape (BillingFlowParams names the
// product id directly). Nothing is ever paid here: every purchase flow ends as cancelled by the
// user, unless a test first calls setNextPurchaseSucceeds(true), which makes the next one paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connects to "Play" at once and answers each purchase flow on the main thread through the
 * PurchasesUpdatedListener.
 */
public class BillingClient {

    /** Response codes, numbered as Play billing numbers them. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static volatile boolean nextPurchaseSucceeds;
    private static final AtomicInteger orders = new AtomicInteger();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: whether the next purchase flow is paid; it applies once, then purchases are cancelled again. */
    public static void setNextPurchaseSucceeds(boolean succeeds) {
        nextPurchaseSucceeds = succeeds;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; Play billing binds to the Play Store service through it.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects at once; the listener hears it on the main thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, unlike Play billing, where isReady stays false until the service has
        // connected.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Starts the purchase of the params' product. The answer (paid, or cancelled by the user) comes
     * to the PurchasesUpdatedListener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
        }
        boolean paid = nextPurchaseSucceeds;
        nextPurchaseSucceeds = false;
        if (paid) {
            Purchase purchase = new Purchase(params.getProductId(), "GPA.0000-" + orders.incrementAndGet(),
                    UUID.randomUUID().toString());
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
