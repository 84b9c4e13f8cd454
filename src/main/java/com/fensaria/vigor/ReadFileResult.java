package com.fensaria.vigor;

/**
 * General.readFile 的讀檔結果
 */
public class ReadFileResult {
    /**
     * 讀出的檔案內容
     */
    public String strResult = "";
    /**
     * 錯誤代碼 (對應 ErrorCodeList)
     */
    public String ErrorCode = "";
    /**
     * 錯誤訊息
     */
    public String ErrorMessage = "";
}
