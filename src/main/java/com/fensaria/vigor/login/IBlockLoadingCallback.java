package com.fensaria.vigor.login;

/**
 * General.blockFunctionAndShowLoading 的結果回呼
 */
public interface IBlockLoadingCallback {
    /**
     * 使用者按下退出，結束等待
     */
    void onUserCancel();

    /**
     * 超過指定秒數工作仍未完成
     */
    void onTimeOut();
}
