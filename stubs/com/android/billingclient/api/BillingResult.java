// Stand-in for Google Play billing's com.android.billingclient.api.BillingResult (see BillingClient).
package com.android.billingclient.api;

/**
 * A billing call's answer: a BillingClient.BillingResponseCode and a debug message.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
