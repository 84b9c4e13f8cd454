/*
 * Synchronized int counter used as a count of work in progress. count and setCountUp both add one,
 * and setCountDown subtracts one with no lower bound. blockFunctionAndShowLoading treats any value
 * at or below zero as idle.
 */
package com.fensaria.vigor;

/**
 * 執行緒安全的計數器。count / setCountUp 加一，setCountDown 減一
 */
public class Counter {
    private int m_nCount = 0;

    /**
     * 計數加一
     */
    public synchronized void count() {
        m_nCount++;
    }

    /**
     * 進入一個進行中的工作，計數加一
     */
    public synchronized void setCountUp() {
        m_nCount++;
    }

    /**
     * 結束一個進行中的工作，計數減一
     */
    public synchronized void setCountDown() {
        m_nCount--;
    }

    /**
     * @return 目前的計數
     */
    public synchronized int getCount() {
        return m_nCount;
    }
}
