/*
 * Starts a QR-only zxing scan screen whose result returns under the caller's request code. If
 * building or starting the intent throws, it logs the error, reports it through the callback and
 * returns false.
 */
package com.fensaria.vigorqrcode;

import android.app.Activity;

import com.fensaria.vigor.General;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * 開啟 QRCode 掃描頁面 (zxing CaptureActivity)。掃描結果以 Activity result 回到開啟的 Activity，
 * 由 VigorInternal.onActivityResult 解析後交給 IQRCodeScannerCallback。
 */
public class QRCodeHelper
{
	public static final String TAG = "QRCodeHelper";

	/** 開啟 QRCode 掃描頁面
	 *
	 * @param activity 開啟掃描頁面使用的 Activity
	 * @param title 掃描頁面顯示的文字訊息
	 * @param requestCode 掃描結果回傳時的 request code
	 * @param callback 無法開啟掃描頁面時回傳錯誤
	 *
	 * @return 是否開啟掃描頁面
	 */
	public static boolean OpenQRCodeSCanner(Activity activity, String title, int requestCode, General.IQRCodeScannerCallback callback)
	{
		try
		{
			IntentIntegrator csIntegrator = new IntentIntegrator(activity);
			csIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
			csIntegrator.setPrompt(title);
			// IntentIntegrator 只接受 16 位元的 request code，因此由 Activity 直接開啟掃描頁面
			activity.startActivityForResult(csIntegrator.createScanIntent(), requestCode);
			return true;
		}
		catch (Exception e)
		{
			General.log(TAG, "[OpenQRCodeSCanner] 開啟 QRCode 掃描頁面失敗:" + e, General.LOG_TYPE.ERROR);
			// The callback is used only on failure and gets the error code "0"; a successful scan
			// is reported solely through the Activity result.
			callback.onError("0", "[QRCodeHelper - OpenQRCodeSCanner] 開啟 QRCode 掃描頁面失敗:" + e);
			return false;
		}
	}
}
