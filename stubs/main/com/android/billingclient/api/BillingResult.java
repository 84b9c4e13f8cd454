/*
 * Stand-in for Google Play Billing 5-7 (billing service): BillingResult, the response code of a
 * call (BillingClient.BillingResponseCode).
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int m_nResponseCode;

    /**
     * Only the code is kept here; the library's BillingResult also carries a debug message.
     */
    BillingResult(int responseCode) {
        m_nResponseCode = responseCode;
    }

    public int getResponseCode() {
        return m_nResponseCode;
    }
}
