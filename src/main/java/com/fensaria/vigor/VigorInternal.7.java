package com.fensaria.vigor;

public class VigorInternal {

    /**
     * Returns false only when the read, parse or write fails. Otherwise it returns the result of
     * initializeSDKParameters, and that also applies after the null-CommonResult and empty-ID
     * branches.
     */
    public boolean updateSetting(final String VAppID, final CommonResult<String> CommonResult) {
        General.log("VigorInternal", "updateSetting: " + VAppID, General.LOG_TYPE.VERBOSE);
        FormateConversion FormateConversion = new FormateConversion();
        ReadFileResult ReadFileResult = new ReadFileResult();
        /* 若尚無設定物件，就從檔案讀取並轉換 JSON；若已有設定物件，就將其寫入檔案 */
        if (CommonResult == null) {
            General.log("VigorInternal", "[updateSetting] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        } else if (General.isNullOrEmpty(VAppID)) {
            CommonResult.ErrorMessage = "[VigorInternal - updateSetting] 帶入的產品識別碼為空";
            CommonResult.ErrorCode = "10";
        } else {
            if (General.g_costrBackgroundSetting == null) {
                // The file name "Vigor_" plus the product ID is the same one the write branch
                // below saves to.
                if (!General.readFile("Vigor_" + VAppID, null, ReadFileResult)) {
                    CommonResult.ErrorCode = ReadFileResult.ErrorCode;
                    CommonResult.ErrorMessage = "[VigorInternal - updateSetting] 讀取檔案時發生異常。" + ReadFileResult.ErrorMessage;
                    General.log("VigorInternal", "[updateSetting] 讀取檔案時發生異常。錯誤代碼:" + ReadFileResult.ErrorCode + "\n錯誤訊息:" + ReadFileResult.ErrorMessage, General.LOG_TYPE.ERROR);
                    return false;
                } else {
                    //此處僅處理從檔案讀取時的 JSON 讀入與轉換。
                    if (!General.stringToJson(ReadFileResult.strResult, FormateConversion)){
                        CommonResult.ErrorMessage = "[VigorInternal - updateSetting] 取得本機已儲存的 Vigor_" + VAppID + " 的參數時 StringtoJSON 發生異常。額外訊息:" + FormateConversion.ErrorMessage;
                        CommonResult.ErrorCode = "11";
                        return false;
                    }
                }
            } else {
                // writeFile reports into CommonResult directly, so on failure its message is
                // prefixed here and its error code kept.
                if (!General.writeFile("Vigor_" + VAppID, General.g_costrBackgroundSetting.toString(), null, CommonResult)) {
                    CommonResult.ErrorMessage = "[VigorInternal - updateSetting] 寫入本機的 Vigor_" + VAppID + " 時寫入發生異常。額外訊息:" + CommonResult.ErrorMessage;
                    CommonResult.ErrorCode = CommonResult.ErrorCode;
                    return false;
                }
            }
        }

        return initializeSDKParameters(VAppID, CommonResult);
    }


}
