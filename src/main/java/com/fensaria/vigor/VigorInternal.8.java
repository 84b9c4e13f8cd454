package com.fensaria.vigor;
import java.util.ArrayList;

/**
 * Validates the remote background settings for one product id and copies the accepted values into
 * the static fields of General. Callers read the boolean result and, on failure, the code and
 * message written into the CommonResult they pass in.
 */
public class VigorInternal {
    /**
     * Fallback error code used at the end when no branch set one. It is empty unless a caller
     * assigns it.
     */
    public String CheckLogErrorCode = "";
    /**
     * Fallback error message used at the end when no branch set one. It is empty unless a caller
     * assigns it.
     */
    public String CheckLogErrorMessage = "";

    /**
     * Checks the SDK parameters from the background setting and applies them.
     * @param f_strProductID
     *          product id
     * @param f_retError
     *          receives the error code and message when the check fails
     * @return
     *          whether the SDK parameters in the background setting are correct
     */
    public boolean initializeSDKParameters(String f_strProductID, CommonResult<String> f_retError) {
        // isOK starts true. The SDK-side success path never changes it, so reaching the
        // assignments below means success.
        boolean isOK = true;
        General.log("VigorInternal", "initializeSDKParameters   f_strProductID : " + f_strProductID, General.LOG_TYPE.VERBOSE);
        StringBuilder checkErrorMsg = new StringBuilder();
        // Without a result holder there is nowhere to write a code or message. So this case is
        // only logged, and isOK becomes false.
        if(f_retError == null) {
            General.log("VigorInternal", "[initializeSDKParameters] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            isOK = false;
        } else if(General.isNullOrEmpty(f_strProductID)) {
            f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 帶入的產品識別碼為空";
            f_retError.ErrorCode = "10";
            isOK = false;
        } else if(f_strProductID.equalsIgnoreCase(General.g_strProductID)) {
            // The SDK-side settings are read only when background settings exist. Otherwise the
            // globals below keep whatever values they already had.
            if(General.g_costrBackgroundSetting != null) {
                CommonResult<String> checkError = new CommonResult<>();
                // The list of required keys is read from the default settings, but their presence
                // is checked against the background settings. Newlines and all other whitespace
                // are removed before splitting on commas. For example, "GET_IP_URL,
                // SEND_LOG_URL,\n GT_OAUTH_URL" becomes three names with no spaces.
                String[] checkElement  = General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING").replace("\n", "").replaceAll("\\s+", "").split(",");
                if(checkElement.length == 0) {
                    f_retError.ErrorCode = "10";
                    f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 讀取 CHECK_VIGOR_SETTING(驗證 VigorSetting) 變數異常，矩陣為空。";
                }
                // The settings below are assigned only when every required key exists. On failure,
                // checkError.tResult carries the missing names into the message, and no global is
                // changed.
                if(!General.checkElementIsExist(General.g_costrBackgroundSetting, checkElement, checkError)) {
                    f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化參數時 Vigor_" + f_strProductID + " 時讀取異常缺少以下" + checkError.tResult +"參數";
                    f_retError.ErrorCode = "10";
                    isOK = false;
                } else {
                    // Numeric settings go through stringToInt and text settings are copied as they
                    // are. The order of these assignments does not matter, because each one reads
                    // a different key.
                    General.g_nErrorLoggerCount = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_COUNT"));
                    General.g_nInfoLoggerCount = General.stringToInt(General.getBackgroundSetting("INFO_LOGGER_COUNT"));
                    General.g_nWarnLoggerCount = General.stringToInt(General.getBackgroundSetting("WARN_LOGGER_COUNT"));
                    General.g_nErrorLoggerTime = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_TIME"));
                    General.g_strGetIpUrl = General.getBackgroundSetting("GET_IP_URL");
                    General.g_nUseCheckWebApi = General.stringToInt(General.getBackgroundSetting("USE_CHECK_WEB_UNIT_MAINTAIN"));
                    General.g_strCheckWebUnitMaintainUrl = General.getBackgroundSetting("CHECK_WEB_UNIT_MAINTAIN_API");
                    General.g_nIsForcedSendLog = General.stringToInt(General.getBackgroundSetting("IS_FORCED_SEND_LOG"));

                    General.g_strGT_FacebookMember = General.getBackgroundSetting("GT_FACEBOOK_MEMBER");
                    General.g_strGT_GuestLogin_Url = General.getBackgroundSetting("GT_GUEST_URL");
                    General.g_strGT_LineLogin_Url = General.getBackgroundSetting("GT_LINE_LOGIN_URL");
                    General.g_strGT_LineRegister_Url = General.getBackgroundSetting("GT_LINE_REGISTER_URL");

                    General.g_strMaintain_Device = General.getBackgroundSetting("MAINTAIN_DEVICE");
                    General.g_strMaintain_Version_Controll = General.getBackgroundSetting("MAINTAIN_VERSION_CONTROLL");
                    General.g_strMaintain_gametower_Member = General.getBackgroundSetting("MAINTAIN_GT_MEMBER");
                    General.g_strMaintain_Push_Notification = General.getBackgroundSetting("MAINTAIN_PUSH_NOTIFICATION");
                    General.g_strMaintain_Bug_Report = General.getBackgroundSetting("MAINTAIN_BUG_REPORT");
                    General.g_strMaintain_Bank = General.getBackgroundSetting("MAINTAIN_BANK");
                    General.g_strMaintain_In_App_Purchase = General.getBackgroundSetting("MAINTAIN_IN_APP_PURCHASE");
                    General.g_strMaintain_gametower_Bank = General.getBackgroundSetting("MAINTAIN_GT_BANK");
                    General.g_strMaintain_Customize_Message = General.getBackgroundSetting("MAINTAIN_CUSTOMIZE_MESSAGE");

                    General.g_strDownloadUrl = General.getBackgroundSetting("TEST_SPEED_URL"); // 測速網站

                    General.g_strOauthUrl = General.getBackgroundSetting("GT_OAUTH_URL");
                    General.g_strTokenUrl = General.getBackgroundSetting("GT_TOKEN_URL");
                    General.g_strRedirectUri = General.getBackgroundSetting("GT_REDIRECT_URI");
                    General.g_strUserDataUrl = General.getBackgroundSetting("GT_USERDATA_URL");

                    General.g_strCreateDeviceIDUrl = General.getBackgroundSetting("CREATE_DEVICEID_URL");
                    General.g_strLostDeviceIDUrl = General.getBackgroundSetting("LOST_DEVICEID_URL");
                    General.g_strCreateDeviceGroupUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_URL");
                    General.g_strCreateDeviceGroupMembersUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_MEMBER_URL");
                    General.g_strAddDeviceInfoRecordUrl =  General.getBackgroundSetting("ADD_DEVICE_INFO_RECORD_URL");
                    General.g_strUpdateCountryCodeUrl = General.getBackgroundSetting("UPDATE_COUNTRY_CODE_URL");
                    General.g_strDeviceLastUseTimeUrl = General.getBackgroundSetting("DEVICE_LAST_USE_TIME_URL");

                    General.g_strGTW_GetItemListUrl = General.getBackgroundSetting("ITEM_LIST_URL");
                    General.g_strGTW_OpenPaymentUrl = General.getBackgroundSetting("GT_OPENPAYMENT_URL");
                    General.g_strGTW_LoginUrl = General.getBackgroundSetting("GT_LOGIN_URL");
                    General.g_strGTW_SendPurchaseInfo_Background = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_BACKGROUND");
                    General.g_strGTW_SendPurchaseInfo_Foreground = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_FOREGROUND");

                    General.g_strVigor_OpenPaymentUrl = General.getBackgroundSetting("OPENPAYMENT_URL");
                    General.g_strVigor_QuicklyPurchaseUrl = General.getBackgroundSetting("QUICKLY_PURCHASE");
                    General.g_strVigor_SendPurchaseInfoUrl = General.getBackgroundSetting("SEND_PURCHASE_INFO");
                    General.g_strVigor_SendPurchaseInfoUrl_Muse = General.getBackgroundSetting("SEND_PURCHASE_INFO_MUSE");

                    General.g_strWebPaymentLoginUrl = General.getBackgroundSetting("WEB_PAYMENT_LOGIN_URL");
                    General.g_strsetProductUserInfoUrl = General.getBackgroundSetting("SET_PRODUCT_USER_INFO_URL");
                    General.g_strGetOrderStateUrl = General.getBackgroundSetting("GET_ORDER_STATE_URL");
                    General.g_strSetupTransactionRecordUrl = General.getBackgroundSetting("TRANSACTION_RECORD_URL");
                    General.g_strWebPaymentUrl = General.getBackgroundSetting("WEB_PAYMENT_URL");

                    General.g_strOpenBugReportUrl =  General.getBackgroundSetting("OPEN_BUG_REPORT_URL");
                    General.g_nCheckDeviceUniqueIDDate =  General.stringToInt(General.getBackgroundSetting("CHECK_DEVICEUNIQUEID_DATE"));

                    General.g_strCustomizeMessageUrl = General.getBackgroundSetting("SDK_CUSTOM_MESSAGE_URL");
                    General.g_strSendPushNotificationUrl =  General.getBackgroundSetting("SEND_PUSHNOTIFICATION_URL");
                    General.g_strUpdatePushNotificationUrl =  General.getBackgroundSetting("UPDATE_PUSHNOTIFICATION_URL");

                    General.g_strSendLogUrl  =   General.getBackgroundSetting("SEND_LOG_URL");
                    General.g_strVigor_Config_URL = General.getBackgroundSetting("VIGOR_CONFIG_URL");
                    General.g_strGetOneTimePasswordUrl = General.getBackgroundSetting("GET_OTP_URL");
                    General.g_strRecordLoginIDUrl = General.getBackgroundSetting("RECORD_LOGIN_ID_URL");
                }
            } else {
                General.log("VigorInternal", "[initializeSDKParameters] 因為 g_costrBackgroundSetting 資料為空因此 Vigor 使用預設值", General.LOG_TYPE.WARN);
                f_retError.ErrorCode = "10";
                f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化 SDK 參數時資料為空";
                isOK = false;
            }
        } else {
            // Game-side validation also needs background settings. When they are null, nothing is
            // read, and the method fails with code "10".
            if(General.g_costrBackgroundSetting != null) {
                new ArrayList<>();
                //#region 開關 0關閉，1開啟
                if(General.getBackgroundSettingExist("SDK_FACEBOOK_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"))) {
                        // isInterger runs first so that Integer.valueOf below only sees integer
                        // text. The string compare then limits the value to exactly "0" or "1".
                        // For example, "01" or "2" may pass isInterger but is rejected here and
                        // recorded as false. The same three-step pattern is repeated for each
                        // on/off switch.
                        if(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseFacebook = Integer.valueOf(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"));
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_LOGIN_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LOGIN_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseLogin = Integer.valueOf(General.getBackgroundSetting("SDK_LOGIN_ENABLE"));
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseWebView = Integer.valueOf(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"));
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseGCM = Integer.valueOf(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"));
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_THIRD_PARTY_PAYMENT_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUsePayment = Integer.valueOf(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"));
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_SYSTEM_PAYMENT_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("1")) {
                            // Unlike the other switches, this key writes nothing to
                            // costrCheckConfig. A missing, non-integer or out-of-range value only
                            // logs a warning and leaves g_nUseGooglePlayPurchase as it was. So it
                            // can never make initialisation fail.
                            General.g_nUseGooglePlayPurchase = Integer.valueOf(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"));
                        } else {
                            General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +  General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值應為0(關閉)1(開啟)，因此預設為開" , General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +  General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值不為整數，因此預設為開" , General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "遊戲後台無設定 SYSTEM_PAYMENT_ENABLE 參數，因此預設為開" , General.LOG_TYPE.WARN);
                }
                if(General.getBackgroundSettingExist("SDK_OPEN_DEBUG_LOG")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"))) {
                        if(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("1")) {
                            General.g_nDebugLog = Integer.valueOf(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"));
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", true);
                        } else {
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                }
                if(General.getBackgroundSettingExist("SDK_GAMETOWER_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseGametower = Integer.valueOf(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"));
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_VIGOR_ENVIRONMENT")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"))) {
                        // Only 1 to 4 inclusive is accepted. The message below lists these as
                        // development, test, review and production. For example, 0 or 5 is
                        // recorded as false, and g_nEnvironment keeps its earlier value.
                        if(General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) >=1 && General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) <= 4) {
                            General.g_nEnvironment = Integer.valueOf(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"));
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", true);
                        } else {
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                }
                // The sender id is checked only when push notification is set to exactly "1". When
                // push is "0", not an integer, or missing, the SDK_ANDROID_SENDER_ID entry is
                // never written, so it cannot fail the final check. When it is checked, the value
                // must pass isInterger and be non-empty before it is stored.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE") && General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID"))) {
                        if(!General.isNullOrEmpty(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID"))) {
                            General.g_strGCMSenderID = General.getBackgroundSetting("SDK_ANDROID_SENDER_ID");
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", true);
                        } else {
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                    }
                }
                //#endregion

                //#region WebView 的設定
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_BACKGROUND_COLOR")) {
                    String strBackgroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                    if (!strBackgroundColor.contains(" ")) { // 沒有空白字元
                        // The length check must come before charAt(0), which would throw on an
                        // empty string. For example, "#1A2B3C" passes because the six characters
                        // after '#' are hex. "#FFF" fails the length rule, and "1A2B3C" fails the
                        // '#' rule.
                        if(strBackgroundColor.length() > 0 && strBackgroundColor.charAt(0) == '#') { // 第一個字元是 #
                            String strSubBackColor = strBackgroundColor.substring(1);
                            if (strSubBackColor.length() == 6) { // RGB
                                if (General.isHexNumber(strSubBackColor)) { // 格式是否為 Hex
                                    General.g_strWebViewBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", true);
                                } else { // 非 16 進位
                                    General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 參數非16進位", General.LOG_TYPE.ERROR);
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                                }
                            } else { // RGB 格式錯誤
                                General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(RGB 格式不符)", General.LOG_TYPE.ERROR);
                                General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                            }
                        } else { // 第一個字元不是 #
                            General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(沒有'#'字號)", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                        }
                    } else { // 有空白字元
                        General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(有空白字元)", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_WEBVIEW_WIDTH")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"))) {
                        // The parsed value is stored before the range test. A value outside 0.5 to
                        // 1.0 is still left in g_fWebWidthPercent even though the key is recorded
                        // as false. Both bounds are inclusive: 0.5 and 1 pass, while 0.49 fails. A
                        // value that is not a float only logs, keeps the earlier width, and adds
                        // no map entry.
                        General.g_fWebWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"));
                        if(General.g_fWebWidthPercent < 0.5 || General.g_fWebWidthPercent > 1) {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", false);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_WEBVIEW_HEIGHT")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"))) {
                        // Same rule as the width: the value is stored first, then 0.5 to 1.0
                        // inclusive is checked. A value that is not a float leaves the height
                        // unchanged and unrecorded.
                        General.g_fWebHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"));
                        if(General.g_fWebHeightPercent < 0.5 || General.g_fWebHeightPercent > 1) {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", false);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_WIDTH")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"))) {
                        // Same store-then-check rule for the close button width, with 0.5 to 1.0
                        // inclusive. A missing key or a non-float value only logs, so it never
                        // fails the check.
                        General.g_fCloseBtnWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"));
                        if(General.g_fCloseBtnWidthPercent < 0.5 || General.g_fCloseBtnWidthPercent > 1) {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", false);
                        } else {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                } else {
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }

                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_HEIGHT")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"))) {
                        // Same store-then-check rule for the close button height, with 0.5 to 1.0
                        // inclusive.
                        General.g_fCloseBtnHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"));
                        if(General.g_fCloseBtnHeightPercent < 0.5 || General.g_fCloseBtnHeightPercent > 1) {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", false);
                        } else {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 上面關閉按鈕高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                } else {
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }
                //#endregion

                //#region Connection 的設定
                if(General.getBackgroundSettingExist("SDK_CONNECT_TIMEOUT_TIME")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"))) {
                        // The connect timeout is in milliseconds, and both bounds are inclusive:
                        // 3000 and 30000 are accepted. A rejected, non-numeric or missing value
                        // keeps the g_nConnectTimeout already set. No map entry is written, so
                        // this setting never fails the check.
                        if(Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) >= 3000 && Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) <= 30000) {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nConnectTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"));
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                }
                if(General.getBackgroundSettingExist("SDK_READ_TIMEOUT_TIME")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"))) {
                        // The read timeout bounds are exclusive, unlike the connect timeout above.
                        // 3000 and 30000 are both rejected, while 3001 and 29999 are accepted.
                        // Failures keep the existing g_nReadTimeout and are not recorded in the
                        // map.
                        if(Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) > 3000 && Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) < 30000) {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nReadTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"));
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_READ_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                }
                //#endregion

                //#region 設備資訊
                if (General.getBackgroundSettingExist("SDK_GET_DEVICE_INFO_ENABLE")) {
                    if (General.isInterger(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"))) {
                        if (General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseDeviceInfo = Integer.valueOf(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"));
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                }
                //#endregion

                //#region 安裝ID存儲路徑
                if (General.getBackgroundSettingExist("SDK_SAVE_DEVICEID_PATH")) {
                    CommonResult<String> retResult = new CommonResult<>();
                    String strPathDataEncrypt = General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH");
                    // A null value, an empty value, or the literal text "EMPTY" in any letter case
                    // counts as not set. That case is recorded as false and is not replaced by the
                    // built-in default.
                    if (!General.isNullOrEmpty(strPathDataEncrypt) && !strPathDataEncrypt.equalsIgnoreCase("EMPTY")) {
                        // RSA 解密
                        if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                                "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                                "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                                strPathDataEncrypt, null, retResult)) {
                            // The decrypted path is taken from retResult only when decryption
                            // reports true. On false, g_strSaveDeviceStorageInstallationIDPath
                            // keeps its earlier value.
                            General.g_strSaveDeviceStorageInstallationIDPath = retResult.tResult;
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 解密結果是 false", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 是空或null", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_SAVE_DEVICEID_PATH 因此使用預設值", General.LOG_TYPE.WARN);
                    // RSA 解密
                    CommonResult<String> retResult = new CommonResult<>();
                    // When the key is absent, a built-in encrypted value is decrypted with the
                    // same key arguments as the configured path. So the installation id path is
                    // still set whenever that decryption succeeds. If it fails, the key is
                    // recorded as false and initialisation fails.
                    if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                            "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                            "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                            "FAAtwROeRBiYtKfDXWzrQYSgc0Fbn6uEZ1f17ObIYjKZVmeQlReUg3pdqSu+6WQpM6678spKMhfmaUrH13Xe68U0zWPehOSqt1YQ7JieYSTliZ/ArbERTGdgv+f32bYQ8wiuus1aOQQjVoKQwI8dzi1nzCmGz2zeBFptADwelC0=",
                            null, retResult)) {
                        General.g_strSaveDeviceStorageInstallationIDPath = retResult.tResult;
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                    } else {
                        General.log("VigorInternal", "使用預設值解密結果是 false", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                }
                //#endregion

                if(General.getBackgroundSettingExist("SDK_LINE_ENABLE")) {
                    // Same on/off rule: a missing key or any value other than "0" or "1" marks
                    // SDK_LINE_ENABLE false and fails the check.
                    if(General.isInterger(General.getBackgroundSetting("SDK_LINE_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseLINE = Integer.valueOf(General.getBackgroundSetting("SDK_LINE_ENABLE"));
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                }

                // Every entry in the shared costrCheckConfig map is examined, not only the keys
                // written above. Any entry already in the map when this runs is judged again. Each
                // false entry clears g_bConfigComplete and adds one line to checkErrorMsg. Nothing
                // here sets g_bConfigComplete back to true. The cast to Boolean assumes every
                // value in the map is a Boolean, which holds for every put in this method.
                for (String key : General.costrCheckConfig.keySet()) {
                    if (!(Boolean) General.costrCheckConfig.get(key)) {
                        General.g_bConfigComplete = false;
                        if (key.equalsIgnoreCase("SDK_FACEBOOK_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_FACEBOOK_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_LOGIN_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_LOGIN_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_GAMETOWER_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GAMETOWER_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_PUSH_NOTIFICATION_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_THIRD_PARTY_PAYMENT_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_VIGOR_ENVIRONMENT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT") + "，其值應為1(開發)、2(測試)、3(送審)或4(正式)\n");
                        } else if (key.equalsIgnoreCase("WEBVIEW_BACKGROUND_COLOR")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR") + "，其值應為 #FFFFFF 的格式\n");
                        } else if (key.equalsIgnoreCase("SDK_ANDROID_SENDER_ID")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_ANDROID_SENDER_ID") + "值應填入 Google API Console 的 Sender ID\n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_WIDTH")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_HEIGHT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_CLOSE_BUTTON_WIDTH")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_CLOSE_BUTTON_HEIGHT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_GET_DEVICE_INFO_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_SAVE_DEVICEID_PATH")) {
                            checkErrorMsg.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH") + "，其值應為一個能正常使用且能夠被正常解密的字串  \n");
                        } else if (key.equalsIgnoreCase("SDK_LINE_ENABLE")) {
                            checkErrorMsg.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_LINE_ENABLE") + "，其值應為0(關閉)或1(開啟)  \n");
                        } else {
                            checkErrorMsg.append(key + "未設定或格式錯誤\n");
                        }
                    }
                }
                // Success on the game-side branch depends only on whether any false entry produced
                // a message. A key that was never put into the map cannot fail the check. For
                // example, an absent SDK_WEBVIEW_BACKGROUND_COLOR or SDK_WEBVIEW_WIDTH adds no
                // entry, so it does not block initialisation.
                if (checkErrorMsg.length() == 0) {
                    // isOK is set again explicitly. This makes the game-side result depend only on
                    // whether any validation messages were collected.
                    isOK = true;
                } else {
                    // The collected messages, one per failed key and separated by newlines, become
                    // the error message returned to the caller.
                    f_retError.ErrorMessage = checkErrorMsg.toString();
                    f_retError.ErrorCode = "10";
                    isOK = false;
                }
            } else {
                f_retError.ErrorCode = "10";
                f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化遊戲端對 SDK 設定的參數時資料為空";
                isOK = false;
            }
        }
        // The fallbacks only fill blanks. A code or message already written by a branch above
        // always wins. If none was written, the instance fields CheckLogErrorCode and
        // CheckLogErrorMessage are used next, and the literal defaults come last. Both fields
        // start as empty strings, so by default the result is "991000" and its matching message.
        if(!isOK) {
            if(f_retError.ErrorCode == null || f_retError.ErrorCode.equalsIgnoreCase("")) {
                if(CheckLogErrorCode.equalsIgnoreCase("")) {
                    f_retError.ErrorCode = "991000"; // 發生不明的錯誤
                } else {
                    f_retError.ErrorCode = CheckLogErrorCode;
                }
            }
            if(f_retError.ErrorMessage == null || f_retError.ErrorMessage.equalsIgnoreCase("")) {
                if(CheckLogErrorMessage.equalsIgnoreCase("")) {
                    f_retError.ErrorMessage = "發生未知的錯誤(1000)";
                } else {
                    f_retError.ErrorMessage = CheckLogErrorMessage;
                }
            }
        }

        return isOK;
    }

}
