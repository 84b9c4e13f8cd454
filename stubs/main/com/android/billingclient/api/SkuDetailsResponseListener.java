/*
 * Stand-in for Google Play Billing 5-7 (billing service): SkuDetailsResponseListener, the answer
 * of BillingClient.querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
