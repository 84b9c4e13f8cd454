/*
 * Pairs a response code with a message; only code 0 counts as success. toString shows both, e.g.
 * "IabResult: Success (response: 0)".
 */
package com.fensaria.vigor.inappbilling;

/**
 * 一次 IabHelper 動作的結果: 回應碼 (0 成功, 1..8 GooglePlay 回應碼, -1000 以下為 IabHelper 自己的錯誤) 與訊息
 */
public class IabResult {
    int m_nResponse;
    String m_strMessage;

    public IabResult(int f_nResponse, String f_strMessage) {
        m_nResponse = f_nResponse;
        m_strMessage = f_strMessage;
    }

    public int getResponse() {
        return m_nResponse;
    }

    public String getMessage() {
        return m_strMessage;
    }

    /**
     * Any non-zero code fails, including the negative ones IabHelper sets itself.
     */
    public boolean isSuccess() {
        return m_nResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String toString() {
        return "IabResult: " + m_strMessage + " (response: " + m_nResponse + ")";
    }
}
