/*
 * Stand-in for Google Play Billing 5-7 (billing service): PurchasesResponseListener, the answer
 * of BillingClient.queryPurchasesAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
