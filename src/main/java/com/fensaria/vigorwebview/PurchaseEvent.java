/*
 * Starts Google Play purchases and sends SMS messages, reporting each outcome to a caller-supplied
 * callback keyed by an order ID or an identify string. GooglePlayPurchase validates its input,
 * then hands the purchase to one of two payment objects held by VigorInternal. The forwarding
 * callback it builds replaces the payment layer's order ID with the SDK order ID. sendSMS sends
 * directly when both SMS and phone-state permissions are granted, registering a per-send
 * SmsResultReceiver that reads the radio's result from a one-shot broadcast. Without those
 * permissions it stores address and body as shared data and requests the SMS permission instead.
 */
package com.fensaria.vigorwebview;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.Date;

/**
 * 購買相關的功能
 */
public class PurchaseEvent {
    /**
     * Tag passed to every General.log call in this class, used as spelled.
     */
    private static String strTAG = "PuechaseEvent";

    /**
     * Google Play 商城購買事件。
     *
     * @param productID      Google Play 交易品項 ID。
     * @param f_strSDKOrderID SDK 的訂單號碼，用來辨識這次交易。
     * @param payload        透通字串，原封不動地交給付款流程。
     * @param f_csCallback   交易結果回傳函式。
     */
    public void GooglePlayPurchase(final String productID, final String f_strSDKOrderID, final String payload, final OnJSResultCallback f_csCallback) {
        // With no network the method returns before touching f_csCallback, so the caller receives
        // no success, error or cancel notification for this order.
        if (!NetworkMonitor.hasNetwork()) {
            General.log(strTAG, "[GooglePlayPurchase] 無網路狀態。", General.LOG_TYPE.WARN);
            return;
        }

        // The callback is checked before the product ID because the product ID branch reports
        // through the callback.
        if (f_csCallback == null) {
            General.log(strTAG, "[GooglePlayPurchase] 帶入的 callback 為空。", General.LOG_TYPE.ERROR);
            return;
        }

        // A null or empty product ID is logged to checkLogger with code "10", and onError receives
        // the same code and message.
        if (General.isNullOrEmpty(productID)) {
            General.log(strTAG, "[GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[PuechaseEvent - GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。", null),
                    General.LOGGER_TYPE.ERROR,
                    "10");
            f_csCallback.onError(f_strSDKOrderID, "10", "[PuechaseEvent - GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。");
            return;
        }

        // Adapter from payment results to OnJSResultCallback; the orderID the payment layer passes
        // back is ignored and the captured f_strSDKOrderID is forwarded, so the caller always sees
        // the order ID it supplied.
        Payment.OnIabPurchaseResultCallback csCallback = new Payment.OnIabPurchaseResultCallback() {
            @Override
            public void onSuccess(String orderID, Purchase purchase) {
                General.log(strTAG, "[GooglePlayPurchase(SDK)] 與 GooglePlay 交易成功", General.LOG_TYPE.INFO);
                f_csCallback.onSuccess(f_strSDKOrderID, purchase);
            }

            @Override
            public void onError(String orderID, String errorCode, String errorMessage) {
                General.log(strTAG, "[GooglePlayPurchase(SDK)] 與 GooglePlay 交易失敗", General.LOG_TYPE.INFO);
                f_csCallback.onError(f_strSDKOrderID, errorCode, errorMessage);
            }

            @Override
            public void onCancel(String orderID) {
                General.log(strTAG, "[GooglePlayPurchase(SDK)]與 GooglePlay 交易取消", General.LOG_TYPE.INFO);
                f_csCallback.onCancel(f_strSDKOrderID);
            }
        };

        // m_csSDK_Payment is used whenever it is set; otherwise the purchase goes to
        // m_csGTW_Payment, which this path assumes is set.
        if (VigorInternal.getInstance().m_csSDK_Payment != null)
            VigorInternal.getInstance().m_csSDK_Payment.purchase(productID, f_strSDKOrderID, payload, csCallback);
        else {
            // Forwards exactly as csCallback does and differs only in its log labels, so the log
            // shows which payment object handled the purchase.
            Payment.OnIabPurchaseResultCallback csGTWCallback = new Payment.OnIabPurchaseResultCallback() {
                @Override
                public void onSuccess(String orderID, Purchase purchase) {
                    General.log(strTAG, "[GooglePlayPurchase(gametower)] 與 GooglePlay 交易成功", General.LOG_TYPE.INFO);
                    f_csCallback.onSuccess(f_strSDKOrderID, purchase);
                }

                @Override
                public void onError(String orderID, String errorCode, String errorMessage) {
                    General.log(strTAG, "[GooglePlayPurchase(gametower)] 與 GooglePlay 交易失敗", General.LOG_TYPE.INFO);
                    f_csCallback.onError(f_strSDKOrderID, errorCode, errorMessage);
                }

                @Override
                public void onCancel(String orderID) {
                    General.log(strTAG, "[GooglePlayPurchase(gametower)]與 GooglePlay 交易取消", General.LOG_TYPE.INFO);
                    f_csCallback.onCancel(f_strSDKOrderID);
                }
            };
            VigorInternal.getInstance().m_csGTW_Payment.purchase(productID, f_strSDKOrderID, payload, csGTWCallback);
        }
    }

    /**
     * Receives the "SMS_SENT" broadcast for a single send; sendSMS registers one instance per
     * call, and time ties it to the PendingIntent built in that same call.
     */
    private class SmsResultReceiver extends BroadcastReceiver {
        private long time;
        private Payment.OnSendSMSListener callback;

        SmsResultReceiver(long time, Payment.OnSendSMSListener callback) {
            this.time = time;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the "time" extra is missing, -1 is returned, and it cannot equal a stored
            // Date.getTime() millisecond value, so the broadcast is ignored.
            long intentTime = intent.getLongExtra("time", -1);
            String identify = intent.getStringExtra("identify");

            General.log(strTAG, "[SmsResultReceiver] SmsResultReceiver time : " + this.time, General.LOG_TYPE.INFO);
            General.log(strTAG, "[SmsResultReceiver] intent time : " + intentTime, General.LOG_TYPE.INFO);
            General.log(strTAG, "[SmsResultReceiver] intent identify : " + identify, General.LOG_TYPE.INFO);

            // Repeated sendSMS calls leave several receivers registered, and each one sees every
            // "SMS_SENT" broadcast; only the receiver whose timestamp matches acts. For example,
            // after sends at 1000 and 1005 ms, the broadcast carrying 1000 is skipped by the 1005
            // receiver, which stays registered.
            if (intentTime != this.time)
                return;

            // Unregistering happens before the result is examined, so each receiver handles at
            // most one matching broadcast, whichever branch follows.
            General.getContext().unregisterReceiver(this);
            // The result code is the value SmsManager set when it fired the sent PendingIntent;
            // RESULT_OK means the message left the device.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // 客戶端請求簡訊傳送時，在訊息中帶入的參數
                    ContentValues values = new ContentValues();

                    // These checks log codes 305003 and 305004 but pass "0" to onFail; sendSMS has
                    // already rejected empty values, so they only fire if the extras are absent
                    // from the broadcast.
                    if (General.isNullOrEmpty(intent.getStringExtra("address"))) {
                        General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。", General.LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。", null),
                                General.LOGGER_TYPE.ERROR,
                                "305003");
                        callback.onFail(identify, "0", "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。");
                        return;
                    }

                    if (General.isNullOrEmpty(intent.getStringExtra("body"))) {
                        General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。", General.LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。", null),
                                General.LOGGER_TYPE.ERROR,
                                "305004");
                        callback.onFail(identify, "0", "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。");
                        return;
                    }

                    // After a successful send, the message is written to the sent-SMS content
                    // provider, and only then is onSuccess called.
                    values.put("address", intent.getStringExtra("address"));
                    values.put("body", intent.getStringExtra("body"));
                    context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

                    callback.onSuccess(identify);
                    break;
                // A generic failure is refined with a SIM check. If hasSIMCard returns false, the
                // ErrorCode and ErrorMessage it placed in result are logged and reported.
                // Otherwise the fixed code "305005" is used.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    CommonResult<Boolean> result = new CommonResult<>();
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, generic failure", General.LOG_TYPE.ERROR);

                    if (!General.hasSIMCard(result)) {
                        String errorCode = result.ErrorCode;
                        General.checkLogger(new LoggerMessage(result.ErrorMessage, null),
                                General.LOGGER_TYPE.WARN,
                                errorCode);
                        callback.onFail(identify, errorCode, "[PurchaseEvent - SmsResultReceiver] " + result.ErrorMessage);
                    } else
                        callback.onFail(identify, "305005", "[PurchaseEvent - SmsResultReceiver] 簡訊發送錯誤");
                    break;
                // No service, null PDU and radio off each map to a fixed code (305006, 305007,
                // 305008), which is logged as WARN and passed to onFail unchanged.
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, no service", General.LOG_TYPE.WARN);
                    General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生服務當前不可用錯誤", null),
                            General.LOGGER_TYPE.WARN,
                            "305006");
                    callback.onFail(identify, "305006", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生服務當前不可用錯誤");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, null PDU", General.LOG_TYPE.WARN);
                    General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生沒有提供 PDU", null),
                            General.LOGGER_TYPE.WARN,
                            "305007");
                    callback.onFail(identify, "305007", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生沒有提供 PDU");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, radio off", General.LOG_TYPE.WARN);
                    General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生無線廣播被明確地關閉錯誤", null),
                            General.LOGGER_TYPE.WARN,
                            "305008");
                    callback.onFail(identify, "305008", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生無線廣播被明確地關閉錯誤");
                    break;
                // Limit exceeded is reported through onCancel rather than onFail and is not sent
                // to checkLogger.
                case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, user cancel", General.LOG_TYPE.INFO);
                    callback.onCancel(identify);
                    break;
                // Any other result code is logged with its raw value and reported as "0".
                default:
                    General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, UNKNOWN_ERROR getResultCode() = " + getResultCode(), General.LOG_TYPE.WARN);
                    General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生未知錯誤", null),
                            General.LOGGER_TYPE.WARN,
                            "0");
                    callback.onFail(identify, "0", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生未知錯誤");
                    break;
            }
        }
    }

    /**
     * Validates address and body, then either sends at once or defers through shared data and a
     * permission request; callback must be non-null because every failure path calls it with
     * identify.
     */
    public void sendSMS(final String address, final String body, final String identify, Payment.OnSendSMSListener callback) {
        General.log(strTAG, "[sendSMS]", General.LOG_TYPE.INFO);

        if (General.isNullOrEmpty(address)) {
            General.log(strTAG, "[sendSMS] 傳入的 address 不得為空字串或 null", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[PuechaseEvent - sendSMS] 傳入的 address 不得為空字串或 null", null),
                    General.LOGGER_TYPE.ERROR,
                    "305003");
            callback.onFail(identify, "305003", "[PuechaseEvent.sendSMS] 傳入的 address 不得為空字串或 null");
            return;
        }

        if (General.isNullOrEmpty(body)) {
            General.log(strTAG, "[sendSMS] 傳入的 body 不得為空字串或 null", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[PuechaseEvent - sendSMS] 傳入的 body 不得為空字串或 null", null),
                    General.LOGGER_TYPE.ERROR,
                    "305004");
            callback.onFail(identify, "305004", "[PuechaseEvent.sendSMS] 傳入的 body 不得為空字串或 null");
            return;
        }

        // A direct send needs both SEND_SMS and READ_PHONE_STATE; if either is missing, the else
        // branch runs, and it requests only SEND_SMS.
        boolean isAuthorizeSendSms = VigorInternal.getInstance().checkPermissionAuthorize(Manifest.permission.SEND_SMS);
        if (isAuthorizeSendSms && VigorInternal.getInstance().checkPermissionAuthorize(Manifest.permission.READ_PHONE_STATE)) {
            // This millisecond timestamp is the correlation key checked in
            // SmsResultReceiver.onReceive.
            long time = new Date().getTime();

            SmsResultReceiver smsResultReceiver = new SmsResultReceiver(time, callback);
            // From API 33 (TIRAMISU), a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which matches the
            // setPackage call below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                General.getContext().registerReceiver(smsResultReceiver, new IntentFilter("SMS_SENT"), Context.RECEIVER_NOT_EXPORTED);
            else
                General.getContext().registerReceiver(smsResultReceiver, new IntentFilter("SMS_SENT"));

            Intent intent = new Intent("SMS_SENT");
            // Restricting the broadcast to this package keeps it inside the app, so only this
            // app's receivers get it.
            intent.setPackage(General.getContext().getPackageName());
            intent.putExtra("address", address);    // 將 address 記錄起來，以便在 SmsResultReceiver 中寫入 ContentResolver
            intent.putExtra("body", body);          // 將 body 記錄起來，以便在 SmsResultReceiver 中寫入 ContentResolver
            intent.putExtra("time", time);          // 將這次行為的時間點記錄起來。在 SmsResultReceiver 中會判斷不是這次行為的話就不處理。
            intent.putExtra("identify", identify);  // 將這次行為的標記下來，以便在 SmsResultReceiver 中通知 Client 端是哪一次行為的回覆

            // Only the sent intent is passed to sendTextMessage and the delivery intent is null,
            // so the receiver reports the send result but not delivery.
            PendingIntent sendIntent = PendingIntent.getBroadcast(General.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            SmsManager.getDefault().sendTextMessage(address, null, body, sendIntent, null);
        } else {
            // Address and body are stored independently under "SMS_Address" and "SMS_Message", so
            // if both stores fail, onFail is called twice for one identify.
            CommonResult<Boolean> smsAddressSuccess = new CommonResult<>();
            boolean smsAddressTF = false;
            CommonResult<Boolean> smsMessageSuccess = new CommonResult<>();
            boolean smsMessageTF = false;
            if (!VigorInternal.getInstance().ShareData("SMS_Address", address, smsAddressSuccess))
                callback.onFail(identify, smsAddressSuccess.ErrorCode, "[PuechaseEvent - sendSMS] 存入到共享資料時發生異常。額外訊息:" + smsAddressSuccess.ErrorMessage);
            else
                smsAddressTF = true;

            if (!VigorInternal.getInstance().ShareData("SMS_Message", body, smsMessageSuccess))
                callback.onFail(identify, smsMessageSuccess.ErrorCode, "[PuechaseEvent - sendSMS] 存入到共享資料時發生異常。額外訊息:" + smsMessageSuccess.ErrorMessage);
            else
                smsMessageTF = true;

            // The permission is requested only when both values were stored; a failed store has
            // already been reported through onFail.
            if (!smsAddressTF || !smsMessageTF) {
                return;
            }

            // 需要授權 User
            VigorInternal.getInstance().requestPermission(Manifest.permission.SEND_SMS, 1030915791);
        }
    }

    /**
     * 在 Google Play 購買事件執行完畢後，如果有任何問題或是遭 User 取消執行，會透過此介面通知使用端。
     */
    public interface OnJSResultCallback {
        /**
         * Google Play 購買事件執行成功。
         *
         * @param jsOrderID SDK 的訂單號碼。
         * @param purchase  交易結果樣本。
         */
        void onSuccess(String jsOrderID, Purchase purchase);

        /**
         * Google Play 購買事件執行失敗。
         *
         * @param jsOrderID    SDK 的訂單號碼。
         * @param errorCode    錯誤代碼。
         * @param errorMessage 錯誤訊息。
         */
        void onError(String jsOrderID, String errorCode, String errorMessage);

        /**
         * Google Play 購買事件被取消。
         *
         * @param jsOrderID SDK 的訂單號碼。
         */
        void onCancel(String jsOrderID);
    }
}
