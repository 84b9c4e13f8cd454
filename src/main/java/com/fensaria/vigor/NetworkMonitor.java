/*
 * Answers connectivity questions from the system ConnectivityManager and measures download speed
 * by fetching a configured URL once and timing it. hasNetwork both reports and, when offline,
 * notifies the single static listener, so a speed test can also trigger onNoNetwork.
 * testNetworkSpeed checks network, the URL setting and domain substitution in that order before
 * connecting. Every failure goes through speedError, which logs, updates the shared static error
 * logger and calls onError.
 */
package com.fensaria.vigor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;

/**
 * 網路狀態查詢與網速測試
 */
public class NetworkMonitor {
    public static final String TAG = "NetworkMonitor";

    /**
     * 網速測試發生的錯誤，由呼叫端 (Vigor.testNetworkSpeed) 送出後清為 null
     */
    public static LoggerMessage m_csErrorLogger = null;

    /**
     * Only one listener is held; a later setOnNetworkListener replaces it, and null turns the
     * notification off.
     */
    private static IOnNetworkListener m_csNetworkListener = null;

    /**
     * 網路狀態事件
     */
    public interface IOnNetworkListener {
        /**
         * 查詢網路時發現沒有網路
         */
        void onNoNetwork();
    }

    /**
     * 網速測試結果
     */
    public interface IOnNetworkSpeedCallback {
        /**
         * @param f_fSpeed 下載速度，單位 KB/s
         */
        void onSuccess(float f_fSpeed);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    /**
     * 設定沒有網路時通知的 listener
     */
    public static void setOnNetworkListener(IOnNetworkListener f_csListener) {
        m_csNetworkListener = f_csListener;
    }

    /**
     * @return 目前是否有已連線的網路；沒有網路時通知 IOnNetworkListener
     */
    public static boolean hasNetwork() {
        NetworkInfo csInfo = getActiveNetworkInfo();
        // A null NetworkInfo, whether from no context, no manager or no active network, counts as
        // no network.
        boolean bHasNetwork = (csInfo != null) && csInfo.isConnected();
        if (!bHasNetwork && m_csNetworkListener != null) {
            m_csNetworkListener.onNoNetwork();
        }
        return bHasNetwork;
    }

    /**
     * @return 目前連線的網路是否為 Wi-Fi
     */
    public static boolean isConnectWifi() {
        NetworkInfo csInfo = getActiveNetworkInfo();
        return (csInfo != null) && csInfo.isConnected() && csInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 下載後台 TEST_SPEED_URL 設定的檔案並計時，以 KB/s 回傳下載速度。
     * 結果在連線的執行緒回傳；失敗時另記錄於 m_csErrorLogger
     */
    public static void testNetworkSpeed(final IOnNetworkSpeedCallback f_csCallback) {
        if (f_csCallback == null) {
            General.log(TAG, "[testNetworkSpeed] 帶入的 callback 為空", General.LOG_TYPE.WARN);
            return;
        }
        if (!hasNetwork()) {
            speedError(f_csCallback, "13", "[NetworkMonitor - testNetworkSpeed] 沒有網路");
            return;
        }
        if (General.isNullOrEmpty(General.g_strDownloadUrl)) {
            speedError(f_csCallback, "10", "[NetworkMonitor - testNetworkSpeed] 測速網址 (TEST_SPEED_URL) 為空");
            return;
        }

        String strUrl = General.g_strDownloadUrl;
        // The placeholder, leading dot included, is replaced with the domain for the current
        // environment; a URL without it is used unchanged.
        if (strUrl.contains(".{ServerDomain}")) {
            CommonResult<String> csDomain = new CommonResult<>();
            if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
                speedError(f_csCallback, csDomain.ErrorCode, "[NetworkMonitor - testNetworkSpeed] 取得 Domain 異常。額外訊息:" + csDomain.ErrorMessage);
                return;
            }
            strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
        }

        HttpsURLConnect csConnect;
        // Configured timeouts apply only when both are positive; otherwise both fall back to 15000
        // ms.
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
            csConnect = new HttpsURLConnect(General.g_nConnectTimeout, General.g_nReadTimeout);
        } else {
            csConnect = new HttpsURLConnect(15000, 15000);
        }
        csConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        // nanoTime is monotonic, so wall-clock changes do not affect the measurement, and the
        // timer starts before the request so connection setup is included.
        final long llStartTime = System.nanoTime();
        csConnect.Get(strUrl, null, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(General.CancelableResult eCancelableResult, int nStatusCode, String strReturnData, String strErrorMessage) {
                // Clamped to at least 1 ns so the speed division never divides by zero.
                long llElapsedNano = Math.max(System.nanoTime() - llStartTime, 1);
                if (eCancelableResult == General.CancelableResult.SUCCESS && nStatusCode >= 200 && nStatusCode < 300) {
                    // The size is the UTF-8 byte count of the returned string, not the bytes
                    // received on the wire; a null body counts as 0 bytes and gives a speed of 0.
                    int nBytes = (strReturnData == null) ? 0 : strReturnData.getBytes(StandardCharsets.UTF_8).length;
                    // Example: 512000 bytes in 2e9 ns is 500 KB over 2 s, giving 250 KB/s.
                    float fSpeed = (float) ((nBytes / 1024.0) / (llElapsedNano / 1e9));
                    General.log(TAG, "[testNetworkSpeed] " + nBytes + " bytes, " + (llElapsedNano / 1000000) + " ms, " + fSpeed + " KB/s", General.LOG_TYPE.INFO);
                    f_csCallback.onSuccess(fSpeed);
                } else {
                    // For a transport failure the extra message is the connection error; for a
                    // non-2xx response it is the response body.
                    speedError(f_csCallback, "106001", "[NetworkMonitor - testNetworkSpeed] 測速下載失敗。StatusCode = " + nStatusCode
                            + "\n額外訊息:" + (eCancelableResult == General.CancelableResult.SUCCESS ? strReturnData : strErrorMessage));
                }
            }
        });
    }

    private static void speedError(IOnNetworkSpeedCallback f_csCallback, String f_strErrorCode, String f_strErrorMessage) {
        General.log(TAG, f_strErrorMessage, General.LOG_TYPE.WARN);
        // The current m_csErrorLogger is passed back into setLoggerMessage and replaced by its
        // result, so the field carries the error state until the caller clears it.
        m_csErrorLogger = General.setLoggerMessage(f_strErrorMessage, null, m_csErrorLogger);
        f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context csContext = General.getContext();
        if (csContext == null) {
            return null;
        }
        ConnectivityManager csManager = (ConnectivityManager) csContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing context both yield null, which callers treat as offline.
        return (csManager == null) ? null : csManager.getActiveNetworkInfo();
    }
}
