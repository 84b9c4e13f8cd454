package com.fensaria.vigor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.PurchaseEvent;
import com.fensaria.vigorwebview.VigorWebView;

/**
 * SDK內部管理類。
 */
public class VigorInternal {

    private DeviceUniqueID m_csDeviceUniqueID = null;
    private FacebookHelper m_csFacebookHelper = null;
    private LineHelper m_csLineHelper = null;
    public VigorWebView m_csVigorWebView = null;
    public Payment m_csSDK_Payment = null;
    public GTW_Payment m_csGTW_Payment = null;
    /**
     * Payment initialization error state. The account permission result adds to
     * PaymentInitError_ErrorMessage rather than replacing its contents.
     */
    public boolean IsErrorByNoGoogleAccount = false;
    public String PaymentInitError_ErrorCode = "";
    public String PaymentInitError_ErrorMessage = "";
    /**
     * These three are kept so that, after the camera permission is granted, the scanner can be
     * reopened with the same arguments. objQRCodeSannerResult also receives the scan outcome.
     */
    public Activity objQRCodeSannerActivity = null;
    public String strQRCodeSannerMessage = null;
    public General.IQRCodeScannerCallback objQRCodeSannerResult = null;

    /**
     * 需Init的元件
     */
    public enum VIGORINITIALIZE {
        /**
         * 內嵌瀏覽器初始化。
         */
        WEBVIEW(0, "WebView"),
        /**
         * 消費金流初始化。
         */
        PAYMENT(1, "Payment"),
        /**
         * 裝置辨識碼初始化。
         */
        DEVICEUNIQUE(2, "Device");

        /**
         * 定義物件的數值。
         */
        private int nValue;

        /**
         * 定義物件的名稱。
         */
        private String strName;

        /**
         * 建構VIGORINITIALIZE。
         *
         * @param nValue 數值
         * @param strName 名稱
         */
        private VIGORINITIALIZE(int nValue, String strName) {
            this.nValue = nValue;
            this.strName = strName;
        }

        /**
         * 取得數值。
         *
         * @return 數值
         */
        public int getValue() {
            return nValue;
        }

        /**
         * 取得名稱。
         *
         * @return 名稱
         */
        public String getName() {
            return strName;
        }
    }

    //===========================================================================================================
    // 以下為LifeCycle處理
    //===========================================================================================================

    /**
     * 接收請求權限回應。
     * Activity會接收此回應，轉到此處做相關處理。
     *
     * @param requestCode 請求碼
     * @param permissions 請求的權限陣列
     * @param grantResults 權限結果陣列，對應到permissions的狀態
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        General.log("VigorInternal", "onRequestPermissionsResult", General.LOG_TYPE.VERBOSE);

        switch (requestCode) {
            case 1030915790: // PERMISSION_READ_PHONE_STATE
                General.log("VigorInternal", "PERMISSION_READ_PHONE_STATE", General.LOG_TYPE.VERBOSE);
                //檢查權限是否有開放，開放後才可以讀取
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // initialize runs on both outcomes; only g_bPhoneInfoPermission differs. A
                    // denial also notifies the game after initialize has been called.
                    General.g_bPhoneInfoPermission = true;
                    getInstance().initialize(General.g_csMainActivity,
                            General.g_ePurchasePlatForm,
                            General.g_strBase64PublicKey);
                } else {
                    General.g_bPhoneInfoPermission = false;
                    getInstance().initialize(General.g_csMainActivity,
                            General.g_ePurchasePlatForm,
                            General.g_strBase64PublicKey);

                    // This callback is informational; initialization has already been started
                    // above.
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_READ_PHONE_STATE_PERMISSION,
                            "玩家未授予讀取手機狀態(PERMISSION_READ_PHONE_STATE)的權限，造成部分 Android 硬體裝置將無法被 SDK 存取。");
                }
                break;

            case 1030915793: // PERMISSION_WRITE_EXTERNAL_STORAGE
                General.log("VigorInternal", "PERMISSION_WRITE_EXTERNAL_STORAGE", General.LOG_TYPE.VERBOSE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag records whether external storage may be used for the device ID.
                    // Both branches still run CheckDeviceID and report DEVICEUNIQUE through
                    // checkInitialize, successful or not.
                    m_csDeviceUniqueID = new DeviceUniqueID(true);

                    CheckDeviceID(new General.ISimpleCallback() {
                        @Override
                        public void onSuccess() {
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            // The failure is logged, sent to the logger with the original error
                            // code, and reported as a failed DEVICEUNIQUE step so initialization
                            // can finish.
                            String strevent_data = "玩家同意授權使用外部儲存空間並在進行確認裝置識別碼時\n錯誤訊息:" + errorMessage;
                            General.log("VigorInternal", strevent_data, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(strevent_data, null), General.LOGGER_TYPE.ERROR, errorCode);

                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, strevent_data);
                        }
                    });

                } else {
                    m_csDeviceUniqueID = new DeviceUniqueID(false);

                    CheckDeviceID(new General.ISimpleCallback() {
                        @Override
                        public void onSuccess() {
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            String strevent_data = "玩家未同意授權進行確認裝置識別碼時。確認識別碼時發生異常。\n額外訊息:" + errorMessage;
                            General.log("VigorInternal", strevent_data, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(strevent_data, null), General.LOGGER_TYPE.ERROR, errorCode);
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, strevent_data);
                        }
                    });

                    General.onCallback(General.ONCALLBACK.VIGOR_NO_EXTERNAL_STORAGE_PERMISSION,
                            "未授予使用外部儲存空間(PERMISSION_WRITE_EXTERNAL_STORAGE)的權限，將無法儲存裝置識別碼資訊。");
                }

                // These run on both grant and denial, right after CheckDeviceID is called. A
                // denial does not stop push, payment or Facebook setup.
                initPushNotification();
                InitPaymentAndResendPurchase();
                initFacebook();
                break;

            case 1030915791: // PERMISSION_SEND_SMS
            case 1030915797: // PERMISSION_READ_SMS_CODE
                General.log("VigorInternal", "PERMISSION_SEND_SMS and PERMISSION_READ_SMS_CODE", General.LOG_TYPE.VERBOSE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // SMS was granted but READ_PHONE_STATE is still missing, so phone state is
                    // requested under code 1030915797. That result comes back into this same case,
                    // and sending only proceeds once both permissions are held.
                    if (!checkPermissionAuthorize(Manifest.permission.READ_PHONE_STATE)) {
                        //呼叫授予讀取手機狀態權限window
                        requestPermission(Manifest.permission.READ_PHONE_STATE, 1030915797);
                    } else {
                        PurchaseEvent objPurchaseEvent = new PurchaseEvent();
                        CommonResult<Object> objSMSAddress = new CommonResult<>();
                        CommonResult<Object> objSMSMessage = new CommonResult<>();
                        CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();


                        // For non-VIGOR platforms the stored SDK order ID is optional and the
                        // address/message checks still run. On VIGOR a missing SMS_SDKOrderID
                        // falls to the 301004 failure at the end of this branch.
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            if (getShareData("SMS_Address", objSMSAddress)) {
                                if (getShareData("SMS_Message", objSMSMessage)) {
                                    getShareData("SMS_Address", objSMSAddress);
                                    String strSMSAddress = objSMSAddress.tResult.toString();
                                    getShareData("SMS_Message", objSMSMessage);
                                    String strSMSMessage = objSMSMessage.tResult.toString();
                                    getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                                    String strSDKOrderID = objSDKSMSOrderID.tResult.toString();

                                    objPurchaseEvent.sendSMS(strSDKOrderID,
                                            strSMSAddress,
                                            strSMSMessage,
                                            new Payment.OnSendSMSListener() {
                                                @Override
                                                public void onSuccess(String strInAppOrderID) {
                                                    // Without a network at callback time, neither the
                                                    // web page nor the SMS pay listener is notified of
                                                    // the outcome.
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            // VIGOR passes the in-app order ID to its listener
                                                            // and tells the page which channel succeeded. Other
                                                            // platforms use a different page function and an
                                                            // empty order ID.
                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess(\'SMS\')");
                                                            Payment.m_csSMSPayListener.onSuccess(strInAppOrderID);
                                                        } else {
                                                            getInstance().getWebView().loadUrl("javascript:SendSMSSucceeded()");
                                                            GTW_Payment.m_csSMSPayListener.onSuccess("");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail(String strInAppOrderID, String strerror_code, String strerror_message) {
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            CommonResult<Object> objPro = new CommonResult<>();

                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                                            Payment.m_csSMSPayListener.onFail(strInAppOrderID, strerror_code, "玩家授予(PERMISSION_SEND_SMS)權限後，發生異常。" + strerror_message);
                                                        } else {
                                                            getInstance().getWebView().loadUrl("javascript:SendSMSFailed()");
                                                            GTW_Payment.m_csSMSPayListener.onFail("", strerror_code, "玩家授予(PERMISSION_SEND_SMS)權限後，發送簡訊發生異常。" + strerror_message);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancel(String strInAppOrderID) {
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();
                                                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                                                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();

                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                                            Payment.m_csSMSPayListener.onCancel(strInAppOrderID);
                                                        } else {
                                                            GTW_Payment.m_csSMSPayListener.onCancel("");
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // SMS_Address is present but SMS_Message is missing, so 305002
                                    // is reported in the same per-platform way.
                                    if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                        CommonResult<Object> objSDKOrderID = new CommonResult<>();
                                        getShareData("SMS_SDKOrderID", objSDKOrderID);
                                        String strSDKOrderID = objSDKOrderID.tResult.toString();
                                        Payment.m_csSMSPayListener.onFail(strSDKOrderID, "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                                    } else {
                                        GTW_Payment.m_csSMSPayListener.onFail("", "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                                    }
                                }
                            } else {
                                // SMS_Address is missing, so 305001 is reported. On VIGOR the
                                // stored SDK order ID goes with it; other platforms get an empty
                                // ID.
                                if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                    CommonResult<Object> objSDKOrderID = new CommonResult<>();
                                    getShareData("SMS_SDKOrderID", objSDKOrderID);
                                    String strSDKOrderID = objSDKOrderID.tResult.toString();
                                    Payment.m_csSMSPayListener.onFail(strSDKOrderID, "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                                } else {
                                    GTW_Payment.m_csSMSPayListener.onFail("", "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                                }
                            }
                        } else {
                            // Only reached on VIGOR, because the condition above always passes for
                            // other platforms. It therefore reports through Payment's listener
                            // with an empty order ID.
                            Payment.m_csSMSPayListener.onFail("",
                                    "301004",
                                    "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    }
                } else {
                    CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();
                    // permissions[0] tells which request was denied. A SEND_SMS denial reports
                    // code 24; any other denial in this case comes from the READ_PHONE_STATE
                    // request above and reports code 22.
                    if (permissions[0].equalsIgnoreCase(Manifest.permission.SEND_SMS)) {
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();
                            //開通Error把交易取消
                            getWebView().loadUrl("javascript:InAppPurchaseFail()");
                            Payment.m_csSMSPayListener.onFail(strSDKOrderID, "24", "玩家未授予(PERMISSION_SEND_SMS)權限，因此交易取消");
                        } else {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_SEND_SMS)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    } else {
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();
                            //開通Error把交易取消
                            getWebView().loadUrl("javascript:InAppPurchaseFail()");
                            Payment.m_csSMSPayListener.onFail(strSDKOrderID, "22", "玩家未授予(PERMISSION_READ_PHONE_STATE)權限，因此交易取消");
                        } else {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_READ_PHONE_STATE)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    }
                }
                break;

            case 1030915794: // PERMISSION_CAMERA
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The scanner is reopened with the activity, message and callback stored in
                    // the fields before the camera request. They must be set before asking for the
                    // camera. 1030915795 here is the activity request code; the same number as a
                    // permission code below is a separate channel.
                    OpenQRCodeScanner(objQRCodeSannerActivity, strQRCodeSannerMessage, 1030915795, objQRCodeSannerResult);
                } else {
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_CAMERA_PERMISSION,
                            "未授予使用相機(PERMISSION_CAMERA)的權限，將無法使用相機相關功能。");
                }
                break;

            // Whether or not the account permission is granted, PAYMENT is still reported to
            // checkInitialize as success. Only the error fields change. The new message wraps the
            // previous code and message. For example, code "A" and message "B" become
            // "...錯誤代碼:A錯誤訊息:B".
            case 1030915795: // 取得帳號權限
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // An empty Google account list with the permission granted sets
                    // IsErrorByNoGoogleAccount, which the denied branch never sets.
                    if(General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0){
                        IsErrorByNoGoogleAccount = true;
                        PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:錯誤代碼:" + PaymentInitError_ErrorCode +
                                "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    }
                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }else{
                    PaymentInitError_ErrorMessage = "玩家未授權取得帳號功能，無法識別是否因為帳號未登入導致的錯誤。額外訊息:錯誤代碼:" +
                            PaymentInitError_ErrorCode + "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }
                break;

            // Codes the SDK did not request are only logged; nothing else reacts to them.
            default:
                General.log("VigorInternal",
                        "Vigor SDK 未要求的權限",
                        General.LOG_TYPE.ERROR);
                break;
        }
    }

    /**
     * 接收呼叫其他Activity的回應。
     * 將其他Activity的回應，轉到此處做相關處理。
     *
     * @param requestCode 請求碼
     * @param resultCode 回應碼
     * @param data 資料
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        General.log("VigorInternal", "onActivityResult", General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "requestCode : " + requestCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "resultCode : " + resultCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "data : " + data, General.LOG_TYPE.DEBUG);

        switch(requestCode){
            // 64206 is the Facebook login result. It is forwarded only when the Facebook element
            // is enabled and the helper was created.
            case 64206: //Facebook登入回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
                    if (m_csFacebookHelper != null) {
                        m_csFacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;

            case 1030915796: //消費金流回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
                    // The payment result goes to whichever payment object matches the purchase
                    // platform. A platform other than VIGOR or GAMETOWER is only logged.
                    switch (General.g_ePurchasePlatForm) {
                        case VIGOR:
                            //正常的功能
                            if (m_csSDK_Payment != null) {
                                m_csSDK_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        case GAMETOWER:
                            if (m_csGTW_Payment != null) {
                                m_csGTW_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        default:
                            General.log("VigorInternal", "[onActivityResult] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                            break;
                    }
                }
                break;

            // 1030915797 also serves as a permission request code above. Permission results and
            // activity results arrive through different callbacks, so the two do not collide.
            case 1030915797: //內嵌瀏覽器回傳的Code
                m_csVigorWebView.onActivityResult(requestCode, resultCode, data);
                break;

            case 1030915798: //Line登入回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
                    if (this.m_csLineHelper != null) {
                        this.m_csLineHelper.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 1030915795: //Scanner回傳的Code
                IntentResult resultZxing = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (resultZxing != null && objQRCodeSannerResult != null) {
                    // A parsed result with null contents means the player left the scanner without
                    // a code; this is reported as a cancel, not a failure.
                    if (resultZxing.getContents() == null) {
                        General.log("VigorInternal",
                                "[onActivityResult] QRCode 掃描取消",
                                General.LOG_TYPE.VERBOSE);
                        //玩家操作取消
                        objQRCodeSannerResult.onCancel();
                    } else {
                        General.log("VigorInternal",
                                "[onActivityResult] QRCode 掃描結果為:" + resultZxing.getContents(),
                                General.LOG_TYPE.VERBOSE);
                        //玩家操作成功
                        objQRCodeSannerResult.onSuccess(resultZxing.getContents());
                    }
                } else {
                    // With no parsed result or no stored callback, the scan outcome is dropped
                    // after this warning.
                    General.log("VigorInternal",
                            "[VigorInternal.onActivityResult.QRCODE_SCANNER_REQUEST_CODE] 回傳 QRCode 資訊時 callback 為空",
                            General.LOG_TYPE.WARN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刪除LifeCycle物件。
     * Activity通知解構，轉到此處做相關處理。
     */
    public void onDestroy(){
        // Each component is torn down only when its element is enabled and its object exists, so
        // partly initialized states are tolerated.
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
            //facebook移除
            if (m_csFacebookHelper != null) {
                m_csFacebookHelper.m_cAccessTokenTracker.stopTracking();
            }
        }
        // Only the payment object for the current platform is destroyed.
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
            //消費金流移除
            switch (General.g_ePurchasePlatForm) {
                case VIGOR:
                    if (m_csSDK_Payment != null)
                        m_csSDK_Payment.onDestroy();
                    break;
                case GAMETOWER:
                    if (m_csGTW_Payment != null)
                        m_csGTW_Payment.onDestroy();
                    break;
                default:
                    General.log("VigorInternal", "[onDestroy] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                    break;
            }
        }
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
            //內建瀏覽器移除
            if (m_csVigorWebView != null) {
                m_csVigorWebView.removeView();
            }
        }
    }

    /**
     * Records the last time the app was in use. The result object is not read afterwards.
     */
    public void onResume(){
        //更新最後一次使用時間
        CommonResult<String> result = new CommonResult<>();
        this.DeviceLastUseTime(result);
    }
}
