/*
 * Checked exception that carries the IabResult of a failed IabHelper call; its message is that
 * result's message.
 */
package com.fensaria.vigor.inappbilling;

/**
 * IabHelper 動作失敗時丟出，帶著失敗的 IabResult
 */
public class IabException extends Exception {
    IabResult m_csResult;

    public IabException(IabResult f_csResult) {
        super(f_csResult.getMessage());
        m_csResult = f_csResult;
    }

    public IabResult getResult() {
        return m_csResult;
    }
}
