package com.fensaria.vigor;

/**
 * 格式轉換的結果 (例如 General.stringToJson 轉出的 JSONObject)
 *
 * @param <T> 轉換後的型別
 */
public class FormateConversion<T> extends CommonResult<T> {
}
