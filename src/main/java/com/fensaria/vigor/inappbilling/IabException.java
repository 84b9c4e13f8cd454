package com.fensaria.vigor.inappbilling;

/**
 * IabHelper 動作失敗時丟出，帶著失敗的 IabResult
 */
public class IabException extends Exception {
    IabResult m_csResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        m_csResult = result;
    }

    public IabResult getResult() { return m_csResult; }
}
