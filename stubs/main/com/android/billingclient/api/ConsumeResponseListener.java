/*
 * Stand-in for Google Play Billing 5-7 (billing service): ConsumeResponseListener, the answer of
 * BillingClient.consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
