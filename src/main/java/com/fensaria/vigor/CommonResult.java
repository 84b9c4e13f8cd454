package com.fensaria.vigor;

/**
 * 同步回傳結果的共用型別。方法以 boolean 回傳成功與否，結果與錯誤資訊寫入此物件
 *
 * @param <T> 結果的型別
 */
public class CommonResult<T> {
    /**
     * 執行結果
     */
    public T tResult;
    /**
     * 錯誤代碼 (對應 ErrorCodeList)，預設為空字串
     */
    public String ErrorCode = "";
    /**
     * 錯誤訊息，預設為空字串
     */
    public String ErrorMessage = "";
}
