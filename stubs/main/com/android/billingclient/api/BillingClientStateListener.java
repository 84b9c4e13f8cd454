/*
 * Stand-in for Google Play Billing 5-7 (billing service): BillingClientStateListener, how a
 * connection's set-up ended.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
