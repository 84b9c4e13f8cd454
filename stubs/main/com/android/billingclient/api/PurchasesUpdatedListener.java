/*
 * Stand-in for Google Play Billing 5-7 (billing service): PurchasesUpdatedListener, the outcome
 * of each purchase flow (BillingClient.launchBillingFlow).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
