/*
 * Keeps a device's three identifiers, a server-issued device ID and two installation IDs, in step
 * between local JSON files and the server. The constructor loads whatever was saved.
 * CheckDeviceUniqueID then looks at which IDs are present, whether the server is under
 * maintenance, a stored SHA-256 verification value and a stored check date. From these it either
 * creates a new set, asks the server to restore the current set, or simply succeeds. Both server
 * paths validate the returned IDs, write them through saveUniqueID and copy them into General's
 * static fields. The follow-up requests for device info, group membership and country code only
 * log their results, and they record finished work in shared-data flags.
 */
package com.fensaria.vigor;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ENCRYPTION_TYPE;
import com.fensaria.vigor.General.VENDER;
import com.fensaria.vigor.General.VIGORDATE_COMPARE_TYPE;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;

/**
 * An instance holds the loaded IDs and the callback of the latest check, so it has to be
 * constructed before CheckDeviceUniqueID is called. The constructor finishes both file reads
 * before it returns, so the fields are ready for the first check.
 */
public class DeviceUniqueID {
	
	/**
	 * Callback pair with a plain success signal and an error that carries a code and a message;
	 * the checks below report through General.ISimpleCallback, which has the same two methods.
	 */
	public interface IDeviceUniqueIDCallback
    {
		void onSuccess();
        void onError(String f_strErrorCode, String f_strErrorMessage);
	}
	
	/**
	 * Directory for the device-storage copy of the ID file. It is read from General once, when the
	 * instance is created, so a later change to that General value does not reach an existing
	 * instance.
	 */
	private final String m_strFilePath = General.g_strSaveDeviceStorageInstallationIDPath;

	/**
	 * The three identifiers start as empty strings, and empty means not loaded. The branches below
	 * test them with General.isNullOrEmpty, so null and empty are handled the same way.
	 */
	private String m_strDeviceID = "";
	private String m_strAppStorageInstallationID = "";
	private String m_strDeviceStorageInstallationID = "";
	/**
	 * Verification value read from the app file. CheckDeviceUniqueID compares it with a fresh
	 * SHA-256 of the current IDs to find out whether the loaded IDs still form the set that was
	 * saved together.
	 */
	private String m_strSHA256ID = "";
	
	/**
	 * Whether the device-storage copy is used. It picks the branch in CheckDeviceUniqueID, the
	 * hash formula in saveUniqueID and which files saveUniqueID writes.
	 */
	private boolean m_bDeviceStorage;
	/**
	 * Last error text built by the methods that report only to the logger; each new failure
	 * overwrites the previous text.
	 */
	private String strErrorMessage;
	/**
	 * Timeout retry counter. createDeviceID, RequestLostDeviceUniqueID and DeviceInfoToService all
	 * increment this one field. It allows two retries, three attempts in all, and is reset to 0
	 * when a reply arrives or the retries run out.
	 */
	private int nCount = 0;

	private IDeviceUniqueIDCallback m_csCallback = null;
	/**
	 * Callback of the most recent CheckDeviceUniqueID call. The anonymous callbacks created there
	 * read this field when they fire, so a newer call replaces the target of an older request that
	 * is still pending.
	 */
	private General.ISimpleCallback m_csSimpleCallback = null;

	private static final String TAG = "DeviceUniqueID";
		
	/**
	 * Settles storage use first and then loads the files, because the device-storage read is
	 * skipped once storage use is turned off.
	 */
	public DeviceUniqueID(boolean f_bCanUseStorage) 
	{
        // 儲存是否讓DeviceUniqueID 讓手機存取
        m_bDeviceStorage = f_bCanUseStorage;

        // 系統無法存取Device 
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
        {
        	// Any external-storage state other than mounted overrides f_bCanUseStorage, so a
        	// caller's true can still end up as false here.
        	Log.w(TAG, "無法取得DeviceStroage");
        	m_bDeviceStorage = false;
        }

        // Both reads log and carry on when a file is missing, leaving the matching fields empty so
        // that CheckDeviceUniqueID treats the device as having no saved IDs.
        getInAppStorageID();
        getDeviceStorageInstallationID();
    }
	
	/**
	 * Reads the app copy of the ID file, passing no directory, and fills deviceID,
	 * appStorageInstallationID and verification from its JSON keys. These key names must stay
	 * identical to the ones saveUniqueID writes, or every start looks like a first run.
	 */
	private void getInAppStorageID() 
	{
		ReadFileResult o_csReadFileResult = new ReadFileResult();
		String strJson = "";
		
		// The file name gets the environment prefix from getFileName; for example, g_nEnvironment
		// 2 gives Test_DeviceUniqueID.json.
		if(General.readFile(getFileName() + "DeviceUniqueID.json", null, o_csReadFileResult)) {
			strJson = o_csReadFileResult.strResult;
		}
		else {
			General.log(TAG, "取得儲存app內資訊失敗", General.LOG_TYPE.WARN);
			// A failed read is logged and also reported with the read's error code, and strJson
			// stays empty, so the clearing branch below runs.
			General.checkLogger(new LoggerMessage("[DevieceUniqueID - getInAppStorageID] 取得儲存app內資訊失敗。額外訊息:" + o_csReadFileResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csReadFileResult.ErrorCode);
		}
		General.log(TAG, "取得儲存app內資訊:" + strJson, General.LOG_TYPE.VERBOSE);
			
		// The text is parsed once to test it and again to use it. Because optString returns an
		// empty string for a missing key, a file without a key yields an empty ID rather than
		// null.
		if(!General.isNullOrEmpty(strJson) && General.stringToJson(strJson) != null) {
			JSONObject o_csJson = General.stringToJson(strJson);
			// The device ID is also published to General.g_strDeviceID, which DeviceInfoToService
			// and updateCountryCode test before they send anything.
			General.g_strDeviceID = m_strDeviceID = o_csJson.optString("deviceID");
			m_strAppStorageInstallationID = o_csJson.optString("appStorageInstallationID");
			m_strSHA256ID = o_csJson.optString("verification");
		}
		else {
			// An empty or unparsable file clears the two IDs but leaves m_strSHA256ID as it was.
			m_strDeviceID = "";
			m_strAppStorageInstallationID = "";
		}

		General.log(TAG, "取得DeviceID:" + m_strDeviceID, General.LOG_TYPE.DEBUG);
		General.log(TAG, "取得AppStorageInstallationID:" + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
	}

	/**
	 * Reads the device-storage copy, which has the same file name but lives under m_strFilePath,
	 * and takes only deviceStorageInstallationID, the one key saveUniqueID writes there.
	 */
	private void getDeviceStorageInstallationID() 
	{
		// With storage off, the field keeps its initial empty value and
		// General.g_strDeviceStorageInstallationID is left as it was.
		if (!m_bDeviceStorage) {
			General.log(TAG, "無法使用手機儲存空間或沒有授權使用", General.LOG_TYPE.WARN);
			return;
		}

		ReadFileResult o_csReadFileResult = new ReadFileResult();
		String strJson = "";

		// Same prefixed name as the app read; only the directory argument differs, so the two
		// copies are told apart by location alone.
		if(General.readFile(getFileName() + "DeviceUniqueID.json",m_strFilePath, o_csReadFileResult)) 
		{
			General.log(TAG, "DeviceID 取得位置:" + m_strFilePath + " 取得內容:" + o_csReadFileResult.strResult, General.LOG_TYPE.INFO);
			strJson = o_csReadFileResult.strResult;
		}
		else {
			General.log(TAG, "取得儲存app內資訊失敗", General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[DeviceUniqueID - getDeviceStorageInstallationID] 取得儲存app內資訊失敗(沒有透過原始位置搜尋)。額外訊息:" + o_csReadFileResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csReadFileResult.ErrorCode);
		}
			
		// Empty content and content that does not parse as JSON both leave the ID empty; only a
		// parsed object also updates the General copy.
		if(!General.isNullOrEmpty(strJson)) 
		{
			General.log(TAG, "取得儲存phone內資訊:" + strJson, General.LOG_TYPE.VERBOSE);
			JSONObject o_csText = General.stringToJson(strJson);

			if(o_csText == null) {
				m_strDeviceStorageInstallationID = "";
			} 
			else {
				General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID = o_csText.optString("deviceStorageInstallationID");
			}
		}
		else {
			m_strDeviceStorageInstallationID = "";
		}

		General.log(TAG, "取得DeviceStorageInstallationID:" + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);	
	}
	
	/**
	 * Entry point of the check. With no network it succeeds at once. Otherwise it splits on
	 * m_bDeviceStorage and on whether the IDs that count in that mode are all empty: all empty
	 * leads to createDeviceID, while some present leads to a hash and date test that may call
	 * RequestLostDeviceUniqueID. In each of these branches the maintenance state from
	 * General.checkWebUnitMaintain is tested first.
	 */
	public void CheckDeviceUniqueID(General.ISimpleCallback f_csCallback)
	{
		String ErrorCode = "";
		String ErrorMessage = "";
		// Starts at -1, the value that forces a server recheck, so any branch that does not set it
		// from a date comparison ends up rechecking.
		int nStatusFlag = -1;
		CommonResult<String> o_csResult = new CommonResult<String>();

		// A null callback ends the call after logging; no check runs and nothing is reported to
		// anyone.
		if (f_csCallback == null) {
			General.log(TAG, "CheckDeviceUniqueID callback為空", General.LOG_TYPE.ERROR);
			return;
		}
		else {
			// Stored before any request, because the nested callbacks below report through this
			// field rather than through the parameter.
			m_csSimpleCallback = f_csCallback;
		}

		// 網路正常
		if (NetworkMonitor.hasNetwork()) 
		{
			// 可以存取外部儲存空間
			if(m_bDeviceStorage)
			{
				// 三組加密碼都不存在 
				if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID) && General.isNullOrEmpty(m_strDeviceStorageInstallationID)) 
				{
					// A true result means maintenance. A false result with an ErrorMessage left in
					// o_csResult means the maintenance check itself failed, which the inner else
					// branch handles separately.
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, o_csResult)) {
						General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。目前server維護中，無法取得裝置識別碼", General.LOG_TYPE.WARN);
						ErrorCode = ErrorCodeList.Common.WEB_MAINTAIN;
						ErrorMessage = "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。目前server維護中，無法取得裝置識別碼。";
						m_csSimpleCallback.onError(ErrorCode, ErrorMessage);
						// The caller gets the error first; General.onMaintain then receives the
						// maintenance payload that the check left in o_csResult.tResult.
						General.onMaintain(General.g_strMaintain_Device, o_csResult.tResult);
					}
					else {
						// An empty ErrorMessage here means the maintenance check worked and found
						// no maintenance, so it is safe to create IDs.
						if(General.isNullOrEmpty(o_csResult.ErrorMessage)) 
						{
							// Nothing is saved yet, so a new set is requested. The wrapper
							// forwards success unchanged and prefixes context to any error message
							// before passing it on.
							createDeviceID(new General.ISimpleCallback() {
								
								@Override
								public void onSuccess() {
									m_csSimpleCallback.onSuccess();
								}
								
								@Override
								public void onError(String f_strErrorCode, String f_strErrorMessage) {
									General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。建立裝置識別碼時出現異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
									m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。建立裝置識別碼時出現異常。額外訊息:" + f_strErrorMessage);
								}
							});
						}
						else {
							General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage, General.LOG_TYPE.WARN);
							m_csSimpleCallback.onError(o_csResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage);
						}
					}
				} 
				// 有三組加密碼之中有任一組存在，則需要刷新三組加密碼的完整性
				else {
					// Under maintenance, a device that already has a published device-storage ID
					// is let through. The test reads the General copy, which the constructor sets
					// only when the device-storage file parsed.
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, o_csResult)) {
						if (!General.isNullOrEmpty(General.g_strDeviceStorageInstallationID)) {
							m_csSimpleCallback.onSuccess();
						} 
						else {
							General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。目前server維護中，無法取得裝置識別碼。", General.LOG_TYPE.WARN);
							ErrorCode = ErrorCodeList.Common.WEB_MAINTAIN;
							ErrorMessage = "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。目前server維護中，無法取得裝置識別碼。";
							m_csSimpleCallback.onError(ErrorCode, ErrorMessage);
							General.onMaintain(General.g_strMaintain_Device, o_csResult.tResult);
						}
					} 
					else {
						if(General.isNullOrEmpty(o_csResult.ErrorMessage)) 
						{
							// strUid receives the recomputed SHA-256 below and stays empty if
							// hashing fails.
							String strUid = "";
							// The value under this key is the date of the last saveUniqueID call;
							// saveUniqueID writes it whether or not the save itself worked.
							String strShareDataKey = "checkDeviceUniqueIDDate";
							CommonResult<String> o_csShareDataResult = new CommonResult<String>();
							// If the date cannot be read, the else branch forces a recheck right
							// away.
							if (VigorInternal.getInstance().getShareData(strShareDataKey, o_csShareDataResult)) {
								// 如果有getDeviceID的不同狀態，也就是DeviceID背景執行取得和stroage map的不完整，需重新檢查
								if (General.isNullOrEmpty(m_strDeviceID)
										|| General.isNullOrEmpty(m_strAppStorageInstallationID)
										|| General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
									// Any missing ID forces a recheck without hashing, since such
									// a set cannot match a complete saved set.
									nStatusFlag = -1;
									ErrorMessage = "[CheckDeviceUniqueID] 三組識別碼缺少一組，進行三組DeviceID 完整性確認動作";
								}
								else {
									if (!General.isNullOrEmpty(m_strDeviceID)
											&& !General.isNullOrEmpty(m_strAppStorageInstallationID)
											&& !General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {

										CommonResult<String> o_csSHA256Result = new CommonResult<String>();
										// Must match the formula saveUniqueID uses with storage
										// on. For device-storage ID d, device ID i and app ID a,
										// the input is Vigord+i+a, with no plus sign directly
										// after Vigor.
										String strSHA256Code = "Vigor" + m_strDeviceStorageInstallationID + "+" + m_strDeviceID	+ "+" + m_strAppStorageInstallationID;

										if (EncryptionTool.getEncryptionCode(ENCRYPTION_TYPE.SHA256, null, strSHA256Code, o_csSHA256Result)) {
											strUid = o_csSHA256Result.tResult;
										}
										else {
											o_csShareDataResult.ErrorCode = o_csSHA256Result.ErrorCode;
											o_csShareDataResult.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常。額外訊息:" + o_csSHA256Result.ErrorMessage;
										}

										// A different stored verification means the three loaded
										// IDs were not saved together, so the set is sent to the
										// server for a recheck.
										if (!m_strSHA256ID.equals(strUid)) {
											General.log(TAG, "三組識別碼都在的情況下，驗證碼不同", General.LOG_TYPE.WARN);
											nStatusFlag = -1;
											ErrorMessage = "[CheckDeviceUniqueID] 比對 SHA256 結果時並不相同，因此進行三組 DeviceID 完整性確認動作";
										}
										else {
											General.log(TAG, "三組識別碼都在的情況下，驗證碼相同", General.LOG_TYPE.INFO);
											// Only a matching hash lets the stored date decide.
											// VigorDate.Compare gets the saved date, today, the
											// ADD type and General.g_nCheckDeviceUniqueIDDate, and
											// a result of -1 or 0 still forces a recheck below.
											nStatusFlag = VigorDate.Compare(o_csShareDataResult.tResult.toString(), VigorDate.getDate(), VIGORDATE_COMPARE_TYPE.ADD,	General.g_nCheckDeviceUniqueIDDate);
											ErrorMessage = "[CheckDeviceUniqueID] 已到 DeviceID ，進行三組 DeviceID 完整性確認動作";
										}
									}
									else {
										nStatusFlag = VigorDate.Compare(o_csShareDataResult.tResult.toString(), VigorDate.getDate(), VIGORDATE_COMPARE_TYPE.ADD,	General.g_nCheckDeviceUniqueIDDate);
										ErrorMessage = "[CheckDeviceUniqueID] 已到 DeviceID ，進行三組 DeviceID 完整性確認動作";
									}
								}
							}
							else {
								// No stored date, as on a device that has never saved, means check
								// with the server now.
								nStatusFlag = -1;
								ErrorMessage = "[CheckDeviceUniqueID] 沒有 checkDeviceUniqueIDDate 的資料因此直接進行檢查";
							}

							// nStatusFlag 為 -1 或 0 時重新向後台確認識別碼
							if (nStatusFlag == -1 || nStatusFlag == 0) 
							{
								// Logs which of the reasons set above led to the recheck; any
								// result other than -1 or 0 from VigorDate.Compare skips the
								// server check.
								General.log(TAG, ErrorMessage, General.LOG_TYPE.WARN);
								// RequestLostDeviceUniqueID resends the current IDs and, on
								// success, saves the server's set, which also rewrites the stored
								// check date.
								RequestLostDeviceUniqueID(new General.ISimpleCallback() {
									
									@Override
									public void onSuccess() {
										m_csSimpleCallback.onSuccess();
									}
									
									@Override
									public void onError(String f_strErrorCode, String f_strErrorMessage) {
										General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行三組DeviceID 完整性確認動作時發生異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
										m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行三組DeviceID 完整性確認動作時發生異常。額外訊息:" + f_strErrorMessage);
									}
								});
							}
							else {
								// The follow-up calls below take no callback, so their results are
								// only logged; onSuccess is sent as soon as the three calls
								// return.
								General.log(TAG, "[CheckDeviceUniqueID] 未達到後台設定的檢查時間，不用確認 DeviceID 狀態", General.LOG_TYPE.DEBUG);
								// 更新Deviceinfo
								DeviceInfoToService();
								// 增加裝置使用群組
								createDeviceGroup();
								// 增加或更新裝置產品地區
								updateCountryCode();

								m_csSimpleCallback.onSuccess();
							}
						}
						else {
							General.log(TAG, "[CheckDeviceUniqueID]  可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage, General.LOG_TYPE.WARN);
							m_csSimpleCallback.onError(o_csResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage);
						}
					}
				}
			} 
			// 無法使用手機儲存空間
			else 
			{
				// App 內兩組加密碼不存在 
				if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID)) {
					// Without device storage only the two app IDs count;
					// m_strDeviceStorageInstallationID plays no part in this branch.
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, o_csResult)) {
						General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。目前server維護中，無法取得裝置識別碼", General.LOG_TYPE.WARN);
						ErrorCode = ErrorCodeList.Common.WEB_MAINTAIN;
						ErrorMessage = "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。目前server維護中，無法取得裝置識別碼";
						m_csSimpleCallback.onError(ErrorCode, ErrorMessage);
						General.onMaintain(General.g_strMaintain_Device, o_csResult.tResult);
					}
					else {
						if(General.isNullOrEmpty(o_csResult.ErrorMessage)) 
						{
							createDeviceID(new General.ISimpleCallback() {
								
								@Override
								public void onSuccess() {
									m_csSimpleCallback.onSuccess();
								}
								
								@Override
								public void onError(String f_strErrorCode, String f_strErrorMessage) {
									General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。建立識別碼時發生異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
									m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。建立識別碼時發生異常。額外訊息:" + f_strErrorMessage);
								}
							});
						}
						else {
							General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內兩組識別碼都不存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage, General.LOG_TYPE.WARN);
							m_csSimpleCallback.onError(o_csResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內兩組識別碼都不存在。確認 Web API 元件異常。額外訊息:" + o_csResult.ErrorMessage);
						}
					}
				}
				// App 內有任一組加密碼 
				else {
					// Unlike the storage branch, maintenance here succeeds whenever either app ID
					// exists, with no further test.
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, o_csResult)) {
						m_csSimpleCallback.onSuccess();
					} 
					else {
						if(General.isNullOrEmpty(o_csResult.ErrorMessage)) 
						{
							String strUid = "";
							String strShareDataKey = "checkDeviceUniqueIDDate";
							CommonResult<String> o_csShareDataResult = new CommonResult<String>();
							// Same date lookup as the storage branch; a failed read forces a
							// recheck.
							if (VigorInternal.getInstance().getShareData(strShareDataKey, o_csShareDataResult)) {
								// 如果有getDeviceID的不同狀態，也就是DeviceID背景執行取得和stroage map的不完整，需重新檢查
								if (General.isNullOrEmpty(m_strDeviceID)
										|| General.isNullOrEmpty(m_strAppStorageInstallationID)) {
									// Either app ID missing forces a recheck without hashing.
									nStatusFlag = -1;
									ErrorMessage = "[CheckDeviceUniqueID] 兩組識別碼缺少一組，進行三組DeviceID 完整性確認動作(未授權儲存外部空間)";
								}
								else {
									if (!General.isNullOrEmpty(m_strDeviceID) && !General.isNullOrEmpty(m_strAppStorageInstallationID)) {
										CommonResult<String> o_csSHA256Result = new CommonResult<String>();
										// Two-ID formula matching saveUniqueID with storage off:
										// for device ID i and app ID a the input is Vigor+i+a.
										// Switching m_bDeviceStorage between runs therefore
										// changes which string is expected.
										String strSHA256Code = "Vigor+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;

										if (EncryptionTool.getEncryptionCode(ENCRYPTION_TYPE.SHA256, null, strSHA256Code, o_csSHA256Result)) {
											strUid = o_csSHA256Result.tResult;
										} 
										else {
											o_csShareDataResult.ErrorCode = o_csSHA256Result.ErrorCode;
											o_csShareDataResult.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常(未授權儲存外部空間)。額外訊息:" + o_csSHA256Result.ErrorMessage;
										}

										if (!m_strSHA256ID.equals(strUid)) {
											General.log(TAG, "兩組識別碼都在的情況下，驗證碼不同", General.LOG_TYPE.WARN);
											nStatusFlag = -1;
											ErrorMessage = "[CheckDeviceUniqueID] 比對 SHA256 結果時並不相同，因此進行兩組 DeviceID 完整性確認動作(未授權儲存外部空間)。";
										}
										else {
											General.log(TAG, "兩組識別碼都在的情況下，驗證碼相同", General.LOG_TYPE.INFO);
											// A matching hash hands the decision to the date
											// comparison, with the same arguments as in the
											// storage branch.
											nStatusFlag = VigorDate.Compare(o_csShareDataResult.tResult.toString(), VigorDate.getDate(), VIGORDATE_COMPARE_TYPE.ADD, General.g_nCheckDeviceUniqueIDDate);
											ErrorMessage = "[CheckDeviceUniqueID] 已到進行兩組 DeviceID 完整性確認動作(未授權儲存外部空間)。";
										}
									}
									else {
										nStatusFlag = VigorDate.Compare(o_csShareDataResult.tResult.toString(), VigorDate.getDate(), VIGORDATE_COMPARE_TYPE.ADD,	General.g_nCheckDeviceUniqueIDDate);
										ErrorMessage = "[CheckDeviceUniqueID] 已到進行兩組 DeviceID 完整性確認動作(未授權儲存外部空間)。";
									}
								}
							} 
							else {
								// No stored date forces a recheck, as in the storage branch.
								nStatusFlag = -1;
								ErrorMessage = "[CheckDeviceUniqueID] 沒有 checkDeviceUniqueIDDate 的資料因此直接進行檢查(未授權儲存外部空間)";
							}

							// nStatusFlag 為 -1 或 0 時重新向後台確認識別碼
							if (nStatusFlag == -1 || nStatusFlag == 0) {
								// Logs the reason chosen above before the recheck starts.
								General.log(TAG, ErrorMessage, General.LOG_TYPE.WARN);
								RequestLostDeviceUniqueID(new General.ISimpleCallback() {
									
									@Override
									public void onSuccess() {
										m_csSimpleCallback.onSuccess();
									}
									
									@Override
									public void onError(String f_strErrorCode, String f_strErrorMessage) {
										General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行兩組DeviceID 完整性確認動作時發生異常(未授權儲存外部空間)。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
										m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行兩組DeviceID 完整性確認動作時發生異常(未授權儲存外部空間)。額外訊息:" + f_strErrorMessage);
									}
								});
							} 
							else {
								General.log(TAG, "[CheckDeviceUniqueID] 未達到後台設定的檢查時間，不用確認 DeviceID 狀態(未授權儲存外部空間)。", General.LOG_TYPE.DEBUG);
								// 更新Deviceinfo
								DeviceInfoToService();
								// 增加裝置使用群組
								createDeviceGroup();
								// 增加或更新裝置產品地區
								updateCountryCode();

								m_csSimpleCallback.onSuccess();
							}
						}
						else {
							General.log(TAG, "[CheckDeviceUniqueID] 至少有一組識別碼存在。確認 Web API 元件異常(未授權儲存外部空間)。額外訊息:" + o_csResult.ErrorMessage, General.LOG_TYPE.WARN);
							m_csSimpleCallback.onError(o_csResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常(未授權儲存外部空間)。額外訊息:" + o_csResult.ErrorMessage);
						}
					}
				}
			}
		} 
		else {
			// Offline, the check reports success at once, even when no ID has been loaded.
			m_csSimpleCallback.onSuccess();
		}
	}
	
	/**
	 * Asks the server to register a new ID set. It sends two freshly generated UUIDs together with
	 * the advertising ID, product ID, platform name and device info, then takes all three IDs from
	 * the reply, which may differ from the ones sent. Preconditions are checked in order (product
	 * ID, network, server domain), and the first failure goes to f_csCallback with no request
	 * made.
	 */
	private void createDeviceID(General.ISimpleCallback f_csCallback)
	{
		LinkedHashMap<String, Object> o_csRequestBody = new LinkedHashMap<String, Object>();
        CommonResult<String> o_csDomainResult = new CommonResult<String>();
        CommonResult<String> o_csShareDataResult = new CommonResult<String>();
        CommonResult<String> o_csSaveUniqueID_Result = new CommonResult<String>();
        
        JSONObject o_csRequestJson = new JSONObject();
        // The URL template contains a .{ServerDomain} placeholder, which is filled from the domain
        // of the current environment.
        String strUrl = General.g_strCreateDeviceIDUrl;
        
        if(General.isNullOrEmpty(General.g_strGameProductID))
        {
        	General.log(TAG, "[createDeviceID] ProductID 為空", General.LOG_TYPE.ERROR);
        	f_csCallback.onError(ErrorCodeList.Common.PARAMETER_ERROR, "[DeviceUniqueID - createDeviceID] ProductID 為空。");
        }
        else if (!NetworkMonitor.hasNetwork())
        {
        	f_csCallback.onError(ErrorCodeList.Common.NO_NETWORK, "[DeviceUniqueID - createDeviceID] 無網路狀態。");
        }
        else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult))
        {
        	General.log(TAG, "[createDeviceID] 取得 Vigor Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
        	f_csCallback.onError(o_csDomainResult.ErrorCode, "[DeviceUniqueID - createDeviceID] 取得 Vigor Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage);
        }
        else 
        {
        	// The leading dot is part of the placeholder, so the domain string replaces the dot
        	// and the braces as one piece.
        	strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);
			
			final VigorHttpConnect o_csHttpsConnect;
			// The configured timeouts are used only when both are positive. Otherwise both fall
			// back to 15000, so a single zero setting discards the other one too.
			if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
				o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceID");
			}
			else {
				o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceID");
			}

	        o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
	        // New UUIDs are assigned to the fields before the request, so the fields no longer
	        // hold the loaded values even if the request then fails.
	        m_strDeviceStorageInstallationID = UUID.randomUUID().toString();
	        m_strAppStorageInstallationID = UUID.randomUUID().toString();
	        
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "DeviceStorageInstallationID", m_strDeviceStorageInstallationID);
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "AppStorageInstallationID", m_strAppStorageInstallationID);
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "AdvertisingID", General.g_strAdvertisingID);
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "ProductID", General.g_strGameProductID);
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "performPlatformID", "GOOGLE_ANDROID");
	        // Device info comes from VigorInternal at call time, so each retry sends the current
	        // value.
	        o_csRequestJson = General.valuePutJson(o_csRequestJson, "deviceInfo", VigorInternal.getInstance().getDeviceInfo());
	        
	        General.log(TAG, "[createDeviceID] strUrl = "  + strUrl, General.LOG_TYPE.VERBOSE);
	        General.log(TAG, "[createDeviceID] Post 的資料 = " + o_csRequestJson, General.LOG_TYPE.VERBOSE);
	        
	        // Posts the JSON body with the HMAC-SHA256 type. The outcome arrives in onComplete as
	        // SUCCESS, ERROR or another CancelableResult value, each handled below.
	        o_csHttpsConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, o_csRequestJson, General.ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

	            @Override
	            public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {
	                General.log(TAG,"[createDeviceID] request 的結果:" + f_strResponseData, General.LOG_TYPE.INFO);
	                General.log(TAG,"[createDeviceID] errorMessage 的結果:" + f_strErrorMessage, General.LOG_TYPE.INFO);

	                switch (f_enHttpsResult) {
	                 
	                	case SUCCESS: {
	                		// Any completed round trip resets the shared retry counter, even when
	                		// the reply is then rejected.
	                		nCount = 0;

		                    General.log(TAG, "[createDeviceID] 回傳結果 : " + f_strResponseData, General.LOG_TYPE.INFO);
		                    
		                    JSONObject o_resourceLookup = General.stringToJson(f_strResponseData);
		                    if (o_resourceLookup != null) {
		                        
	                			String ResultCode = o_resourceLookup.optString("ResultCode");
	                			// Success needs a status from 200 to 299 and a ResultCode that
	                			// General.getResultCodeForSDK maps to the common SUCCESS code; for
	                			// example, a 200 with any other mapped code goes to the failure
	                			// branch.
	                			if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) 
		                        {
	                				JSONObject o_csResultJson = o_resourceLookup.optJSONObject("Result");
		                            // The Result object overwrites all three fields before they
		                            // are validated, so a rejected reply still leaves its values
		                            // in the fields.
		                            m_strDeviceStorageInstallationID = o_csResultJson.optString("deviceStorageInstallationID");
		                            m_strAppStorageInstallationID = o_csResultJson.optString("appStorageInstallationID");
		                            m_strDeviceID = o_csResultJson.optString("deviceID");

		                            // 三組加密碼中 deviceStorageInstallationID 不存在 
		                            if (General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
		                                // 長度為0
		                                General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 deviceStorageInstallationID 不得為空字串或 null \nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
		                                // Validation order is device storage, then app storage,
		                                // then device ID. The first empty one is reported with its
		                                // own error code, and the rest are not checked.
		                                f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEC_STORAGE_INSTALLATIONID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 deviceStorageInstallationID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
		                                return;
		                            }

		                            if (General.isNullOrEmpty(m_strAppStorageInstallationID)) {
		                                // 長度為0
		                                General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 appStorageInstallationID 不得為空字串或 null \nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
		                                f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_APP_STORAGE_INSTALLATIONID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 appStorageInstallationID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
		                                return;
		                            }

		                            if (General.isNullOrEmpty(m_strDeviceID)) {
		                                // 長度為0
		                                General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 deviceID 不得為空字串或 null \nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
		                                f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 deviceID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
		                                return;
		                            }

		                            General.log(TAG, "[createDeviceID] DeviceID : " + m_strDeviceID, General.LOG_TYPE.DEBUG);
		                            General.log(TAG, "[createDeviceID] AppStorageInstallationID : " + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
		                            General.log(TAG, "[createDeviceID] DeviceStorageInstallationID : " + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);

		                            // General's copies are set before saving, so they already hold
		                            // the new IDs even if saveUniqueID fails below.
		                            General.g_strDeviceID = m_strDeviceID;
		                            General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID;
		                            
		                            // Records the current country as already sent, so a later
		                            // updateCountryCode skips its request until
		                            // General.g_strCountryCode changes. The result of this write
		                            // is not looked at.
		                            VigorInternal.getInstance().ShareData("UserCountry", General.g_strCountryCode, o_csShareDataResult);

			                        // saveUniqueID writes the files and the check date; a failed
			                        // save turns the whole creation into an error for the caller.
			                        if(!saveUniqueID(o_csSaveUniqueID_Result)) 
			                        {
			                        	General.log(TAG, "[createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + o_csSaveUniqueID_Result.ErrorMessage, General.LOG_TYPE.WARN);
					                    General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + o_csSaveUniqueID_Result.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csSaveUniqueID_Result.ErrorCode);
					                    f_csCallback.onError(o_csSaveUniqueID_Result.ErrorCode, "[DeviceUniqueID - createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + o_csSaveUniqueID_Result.ErrorMessage);
			                        }
			                        else{
		                            	f_csCallback.onSuccess();
			                        }
			                        
		                            // Runs after either save outcome, so group setup goes ahead
		                            // even when the caller was told of an error.
		                            createDeviceGroup();
	                            } 
	                            else {
	                                General.log(TAG, "[createDeviceID] 結果異常", General.LOG_TYPE.INFO);
	                                General.log(TAG, "[createDeviceID] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
	                                General.log(TAG, "[createDeviceID] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
	                                General.log(TAG, "[createDeviceID] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

	                                CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
	                                // getConnectFailMessage turns the status and body into an
	                                // error code and message in o_csCheckConnectResult, which is
	                                // logged before the decision below.
	                                General.getConnectFailMessage("[DeviceUniqueID - createDeviceID]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
	                                General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
	                                // With the maintenance code the flow ends here and
	                                // f_csCallback receives neither call; any other code is passed
	                                // to onError.
	                                if(!o_csCheckConnectResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) 
	                                	f_csCallback.onError(o_csCheckConnectResult.ErrorCode, o_csCheckConnectResult.ErrorMessage);
	                            }

		                    } 
		                    else {
		                        General.log(TAG, "[createDeviceID] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
		                        General.log(TAG, "[createDeviceID] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
		                        General.log(TAG, "[createDeviceID] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.ERROR);
		                        // A body that is not JSON, including an empty one, is reported as
		                        // a parse error whatever the status code was.
		                        f_csCallback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR, "[DeviceUniqueID - createDeviceID] 回傳結果並非 json 格式 或 為空\n額外訊息:" + f_strResponseData);
		                    }
	                        
		                    break;
	                	}
	                	case ERROR:
	                	{
	                    	if (!General.isNullOrEmpty(f_strErrorMessage)) 
	                    	{
	                        	// Timeouts are recognized only by the exception name appearing in
	                        	// the error text; any other text counts as a plain connection
	                        	// error.
	                        	if (f_strErrorMessage.contains("SocketTimeoutException")) 
	                        	{
	                            	General.log(TAG, "createDeviceID_SocketTimeoutException", General.LOG_TYPE.ERROR);
	                            	if(nCount < 2) 
	                            	{
	                            		nCount++;
	                            		// The retry calls createDeviceID again with the same
	                            		// callback, so it also makes new UUIDs and repeats the
	                            		// precondition checks.
	                            		createDeviceID(f_csCallback);
	                            	} 
	                            	else {
	                            		nCount = 0;
	                            		General.log(TAG, "[createDeviceID] 發生連線逾時", General.LOG_TYPE.ERROR);
	                            		f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_TIMEOUT, "[DeviceUniqueID - createDeviceID] 發生連線逾時\n額外訊息:" + f_strErrorMessage);
	                            	}
	                        	} 
	                        	else {
	                            	General.log(TAG, "[createDeviceID] 發生連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
	                            	f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - createDeviceID] 發生連線異常\n額外訊息:" + f_strErrorMessage);
	                        	}
	                    	} 
	                    	else {
	                        	General.log(TAG, "[createDeviceID]發生連線錯誤，但錯誤回傳為空", General.LOG_TYPE.ERROR);
	                        	f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - createDeviceID]發生連線錯誤，但錯誤回傳為空");
	                    	}
	                		break;
	                	}
	                	// Any CancelableResult other than SUCCESS and ERROR is reported as an
	                	// unknown error.
	                	default: {
	                    	General.log(TAG, "[createDeviceID]發生非預期的回傳結果\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
	                    	f_csCallback.onError(ErrorCodeList.Common.UNKNOWN_ERROR, "[DeviceUniqueID - createDeviceID]發生非預期的回傳結果");
	                    	break;
	                	}
	                }
	            }
	        });
        }

    }

    /**
     * Resends the IDs the instance holds so that the server can return the complete matching set,
     * then validates and saves that set the same way createDeviceID does. If the server answers
     * that no set matches, it falls back to createDeviceID with the same callback, which makes a
     * fresh set.
     */
    private void RequestLostDeviceUniqueID(General.ISimpleCallback callback)
    {
    	LinkedHashMap<String, Object> o_csRequestBody = new LinkedHashMap<String, Object>();
    	CommonResult<String> o_csDomainResult = new CommonResult<String>();
    	CommonResult<String> o_csSaveUniqueID_Result = new CommonResult<String>();
    	
    	// The connection object is built before the network and domain checks, so it is created
    	// even when no request follows.
    	VigorHttpConnect o_csHttpsConnect;
		if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
    		o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - RequestLostDeviceUniqueID");
		}
		else {
			o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - RequestLostDeviceUniqueID");
		}

        o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
        
        if (!NetworkMonitor.hasNetwork()) 
        {
        	// Offline, the callback gets the no-network code directly and nCount is not touched.
        	callback.onError(ErrorCodeList.Common.NO_NETWORK, "[DeviceUniqueID - RequestLostDeviceUniqueID] 無網路狀態。");
        }
        else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult))
		{
			General.log(TAG, "[RequestLostDeviceUniqueID] 取得 Vigor Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
			callback.onError(o_csDomainResult.ErrorCode, "[DeviceUniqueID - RequestLostDeviceUniqueID] 取得 Vigor Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage);
		}
		else 
		{
            // Each placeholder is replaced with the URI-encoded value, so characters that have
            // meaning in a URL cannot split the template, and an empty ID is inserted as an empty
            // string.
            String strUrl = General.g_strLostDeviceIDUrl;
            strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);
            strUrl = strUrl.replace("{DeviceID}", Uri.encode(m_strDeviceID));
            strUrl = strUrl.replace("{AppStorageInstallationID}", Uri.encode(m_strAppStorageInstallationID));
            strUrl = strUrl.replace("{DeviceStorageInstallationID}", Uri.encode(m_strDeviceStorageInstallationID));
            strUrl = strUrl.replace("{ADID}", Uri.encode(General.g_strAdvertisingID));

            General.log(TAG, "[RequestLostDeviceUniqueID] 連接:" +  strUrl, General.LOG_TYPE.VERBOSE);
            // A GET with no body; all inputs travel in the URL.
            o_csHttpsConnect.Connect(strUrl, false, CONNECT_METHOD.GET, null, null, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

                @Override
                public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {

                    JSONObject o_resourceLookup;
                    String ResultCode;

                    switch (f_enHttpsResult) {

                        case SUCCESS:
                            nCount = 0;

                            General.log(TAG, "[RequestLostDeviceUniqueID] 回傳結果 : " + f_strResponseData, General.LOG_TYPE.INFO);

                            o_resourceLookup = General.stringToJson(f_strResponseData);
                            if (o_resourceLookup != null) {

                            	ResultCode = o_resourceLookup.optString("ResultCode");
                            	if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) 
	                            {
	                            	// The reply's values replace the fields before the checks
	                            	// below, in the same order and with the same error codes as in
	                            	// createDeviceID.
	                            	JSONObject o_csResultJson = o_resourceLookup.optJSONObject("Result");
	                                m_strDeviceID = o_csResultJson.optString("deviceID");
	                                m_strAppStorageInstallationID = o_csResultJson.optString("appStorageInstallationID");
	                                m_strDeviceStorageInstallationID = o_csResultJson.optString("deviceStorageInstallationID");

                                    if (General.isNullOrEmpty(m_strDeviceStorageInstallationID)) 
                                    {
                                    	General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 deviceStorageInstallationID 不得為空字串或 null \nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID", General.LOG_TYPE.ERROR);
                                    	callback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEC_STORAGE_INSTALLATIONID,"[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 deviceStorageInstallationID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
                                    	return;
                                    }

                                    // 長度為0
                                    if (General.isNullOrEmpty(m_strAppStorageInstallationID)) 
                                    {
                                    	General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 appStorageInstallationID 不得為空字串或 null \nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID",General.LOG_TYPE.ERROR);
                                    	callback.onError(ErrorCodeList.VigorSDK.MISSING_APP_STORAGE_INSTALLATIONID,"[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 appStorageInstallationID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
                                    	return;
                                    }

                                    // 長度為0
                                    if (General.isNullOrEmpty(m_strDeviceID)) 
                                    {
                                    	General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 deviceID 不得為空字串或 null \nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID", General.LOG_TYPE.ERROR);
                                    	callback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEID,"[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 deviceID 不得為空字串或 null\n額外訊息:" + f_strResponseData);
                                    	return;
                                    }

                                    General.log(TAG, "[RequestLostDeviceUniqueID] DeviceID : " + m_strDeviceID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] AppStorageInstallationID : " + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] DeviceStorageInstallationID : " + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);

                                    // Unlike createDeviceID, General's copies are updated only
                                    // after a successful save. The three follow-up requests after
                                    // this block run after either save outcome.
                                    if (!saveUniqueID(o_csSaveUniqueID_Result)) 
	                            	{
	                            		General.log(TAG, "[RequestLostDeviceUniqueID] 取回遺失的 DeviceID 要儲存時發生異常。額外訊息:" + o_csSaveUniqueID_Result.ErrorMessage, General.LOG_TYPE.ERROR);
                                        callback.onError(o_csSaveUniqueID_Result.ErrorCode, "[DeviceUniqueID - RequestLostDeviceUniqueID] 取回遺失的 DeviceID 要儲存時發生異常。額外訊息:" + o_csSaveUniqueID_Result.ErrorMessage);
                                    }
	                                else {
                                        General.g_strDeviceID = m_strDeviceID;
						                General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID;
                                        callback.onSuccess();
                                    }

                                    // 更新Deviceinfo
                                    DeviceInfoToService();
                                    // 增加裝置使用群組
                                    createDeviceGroup();
                                    // 增加或更新裝置產品地區
    								updateCountryCode();
                                }
                                else {
                                	General.log(TAG, "[RequestLostDeviceUniqueID] 結果異常", General.LOG_TYPE.INFO);
                                	General.log(TAG, "[RequestLostDeviceUniqueID] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                	General.log(TAG, "[RequestLostDeviceUniqueID] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                                	General.log(TAG, "[RequestLostDeviceUniqueID] 錯誤訊息 = " +  f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    	
                                	CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
                                	General.getConnectFailMessage("[DeviceUniqueID - RequestLostDeviceUniqueID]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
	                                General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
                                	if(!o_csCheckConnectResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) {
                                		// This service code means the sent IDs match no record.
                                		// The old IDs are logged and reported, and then a fresh
                                		// set is requested through createDeviceID, which reports
                                		// to the same callback.
                                		if(o_csCheckConnectResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.DEVICEID_NO_COMFORM_DEVICEID)) 
                    	                {
                                			General.log(TAG, "[RequestLostDeviceUniqueID] 發生無對應識別碼，原識別碼為" 
                    		        				+" DeviceID:"+m_strDeviceID 
                    		        				+"\nAppStorageInstallationID:"+m_strAppStorageInstallationID 
                    		        				+"\nDeviceStorageInstallationID:"+m_strDeviceStorageInstallationID
                    		        				+"\nADID:"+General.g_strAdvertisingID, General.LOG_TYPE.ERROR);
                    		        		General.checkLogger(new LoggerMessage("[DeviceUniqueID - RequestLostDeviceUniqueID] 發生無對應識別碼，原識別碼為" 
                    		        				+" DeviceID:"+m_strDeviceID 
                    		        				+"\nAppStorageInstallationID:"+m_strAppStorageInstallationID 
                    		        				+"\nDeviceStorageInstallationID:"+m_strDeviceStorageInstallationID 
                    		        				+"\nADID:"+General.g_strAdvertisingID, null), General.LOGGER_TYPE.WARN, o_csCheckConnectResult.ErrorCode);

                    		        		// createDeviceID overwrites the fields with new UUIDs,
                    		        		// so the values logged just above are the last record
                    		        		// of the old set.
                    		        		createDeviceID(callback);
                    	                }
                    	                else {
                    	                	// Any other non-maintenance code is passed on
                    	                	// unchanged.
                    	                	callback.onError(o_csCheckConnectResult.ErrorCode, o_csCheckConnectResult.ErrorMessage);
                    	                }
                            		}
                                }
                            }
                            else {
                            	General.log(TAG, "[RequestLostDeviceUniqueID] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                            	General.log(TAG, "[RequestLostDeviceUniqueID] StatusCode = " +  f_nStatusCode, General.LOG_TYPE.ERROR);
                            	General.log(TAG, "[RequestLostDeviceUniqueID] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                            	// The status code and the raw body are both put into the message,
                            	// because no parsed ResultCode exists on this path.
                            	callback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR,"[DeviceUniqueID - RequestLostDeviceUniqueID] 回傳結果並非 json 格式 或 為空。取得的 StatusCode 為" + f_nStatusCode +"\n額外訊息:收到的 response data 為 " + f_strResponseData);
                        	}
                            
                            break;

                        case ERROR:

                            if (!General.isNullOrEmpty(f_strErrorMessage)) 
                            {
                        		if (f_strErrorMessage.contains("SocketTimeoutException")) 
                    			{
                            		General.log(TAG, "RequestLostDeviceUniqueID - SocketTimeoutException", General.LOG_TYPE.ERROR);
                            		// Shares nCount with the other request methods; each retry
                            		// rebuilds the URL from whatever the fields hold at that
                            		// moment.
                            		if(nCount < 2)
                            		{
                            			nCount++;
                            			RequestLostDeviceUniqueID(callback);
                            		}
                        			else {
                        				nCount = 0;
	                            		General.log(TAG, "[RequestLostDeviceUniqueID] 發生連線逾時", General.LOG_TYPE.ERROR);
	                            		callback.onError(ErrorCodeList.VigorSDK.CONNECT_TIMEOUT,"[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線逾時");
                            		}
                        		}
                        		else {
	                            	General.log(TAG, "[RequestLostDeviceUniqueID] 發生連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
	                            	callback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR,"[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線異常");
                        		}	
                    		}
                    		else {
                            	General.log(TAG, "[RequestLostDeviceUniqueID]發生連線錯誤，但錯誤回傳為空", General.LOG_TYPE.ERROR);
                            	callback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線錯誤，但錯誤回傳為空");
                        	}
                            break;

                        default:

                        	General.log(TAG, "[RequestLostDeviceUniqueID] 連線發生非預期的回傳結果\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                        	// An unexpected result here is reported with the connection-error
                        	// code, while createDeviceID uses the unknown-error code for the same
                        	// case.
                        	callback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 連線發生非預期的回傳結果");
                            break;
                    }
                }
            });
        }

    }

    /**
     * Posts the device ID, product ID and device info as a usage record. It takes no callback, so
     * every outcome ends in a log entry, and failures that end the call are also reported through
     * General.checkLogger, except the no-network case.
     */
    public void DeviceInfoToService()
    {
        CommonResult<String> o_csDomainResult = new CommonResult<String>();
        JSONObject o_csRequestJson = new JSONObject();
        LinkedHashMap<String, Object> o_csRequestBody = new LinkedHashMap<String, Object>();

        // The guard reads General.g_strDeviceID, while the URL and body below take m_strDeviceID.
        if (General.isNullOrEmpty(General.g_strDeviceID)) 
        {
        	General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時 DeviceID 為空", General.LOG_TYPE.WARN);
        	strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，DeviceID 為空。";
        	General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        }
        else if (General.isNullOrEmpty(General.g_strGameProductID)) 
        {
        	General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
        	strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，GameProductID 為空。";
        	General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        }
        else if (!NetworkMonitor.hasNetwork()) 
        {
        	// No network is only logged and strErrorMessage set; unlike the other guards, nothing
        	// goes to General.checkLogger.
        	General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時無網路狀態", General.LOG_TYPE.WARN);
        	strErrorMessage="[DeviceUniqueID - DeviceInfoToService] 時無網路狀態 ";
        }
		else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult)) 
		{
			General.log(TAG, "[DeviceInfoToService] 取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
			strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage;
			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csDomainResult.ErrorCode);
		}
		else 
		{
			String strUrl = General.g_strAddDeviceInfoRecordUrl;
            strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);
            // The same instance ID fills the {DeviceID} placeholder here and the DeviceID key in
            // the body below.
            strUrl = strUrl.replace("{DeviceID}", m_strDeviceID);

            final VigorHttpConnect o_csHttpsConnect;
			if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
				o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - DeviceInfoToService");
			}
			else {
				o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - DeviceInfoToService");
			}

			o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
            
            o_csRequestJson = General.valuePutJson(o_csRequestJson, "DeviceID", m_strDeviceID);
            o_csRequestJson = General.valuePutJson(o_csRequestJson, "ProductID", General.g_strGameProductID);
            o_csRequestJson = General.valuePutJson(o_csRequestJson, "deviceInfo", VigorInternal.getInstance().getDeviceInfo());

            General.log(TAG, "[DeviceUniqueID - DeviceInfoToService] strUrl = "  + strUrl, General.LOG_TYPE.VERBOSE);
        	General.log(TAG, "[DeviceUniqueID - DeviceInfoToService] Post 資料 = " + o_csRequestJson, General.LOG_TYPE.VERBOSE);
        	
        	// Posted with the HMAC-SHA256 type like the other record requests; the callback only
        	// logs.
        	o_csHttpsConnect.Connect(strUrl, false, CONNECT_METHOD.POST_JSON, null, o_csRequestJson, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

                @Override
                public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {

                    JSONObject o_resourceLookup;
                    String ResultCode;

                    switch (f_enHttpsResult) {

                        case SUCCESS:
                            // A completed round trip resets the retry counter shared with the ID
                            // requests.
                            nCount = 0;

                            o_resourceLookup = General.stringToJson(f_strResponseData);
                            if (o_resourceLookup != null) {

                            	ResultCode = o_resourceLookup.optString("ResultCode");
                            	// Same success rule as the ID requests: a status from 200 to 299
                            	// and a ResultCode that maps to SUCCESS.
                            	if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) 
                            	{
                            		General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄成功", General.LOG_TYPE.INFO);
                            	}
                                else {
                                	General.log(TAG, "[DeviceInfoToService] 結果異常", General.LOG_TYPE.INFO);
                                	General.log(TAG, "[DeviceInfoToService] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                	General.log(TAG, "[DeviceInfoToService] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                                	General.log(TAG, "[DeviceInfoToService] 錯誤訊息 = " +  f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    	
                                	CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
                                	General.getConnectFailMessage("[DeviceUniqueID - DeviceInfoToService]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
	                                General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
                                }
                            }
                            else {
                            	General.log(TAG, "[DeviceInfoToService] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                            	General.log(TAG, "[DeviceInfoToService] StatusCode = " +  f_nStatusCode, General.LOG_TYPE.ERROR);
                            	General.log(TAG, "[DeviceInfoToService] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                            	// The non-JSON case is reported as a warning with the parse-error
                            	// code, and strErrorMessage keeps the raw body.
                            	strErrorMessage="[DeviceUniqueID - DeviceInfoToService] 回傳結果並非 json 格式 或 為空\n額外訊息:" + f_strResponseData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                        	}
                            
                            break;

                        case ERROR:

                            if (!General.isNullOrEmpty(f_strErrorMessage)) 
                            {
                            	if (f_strErrorMessage.contains("SocketTimeoutException")) 
                    			{
                        			General.log(TAG, "[DeviceInfoToService] SocketTimeoutException", General.LOG_TYPE.ERROR);
                            		// A retry calls DeviceInfoToService from the start, so the
                            		// guards run again and the current m_strDeviceID is sent.
                            		if(nCount < 2) 
                            		{
                            			nCount ++;
                            			DeviceInfoToService();
                            		}
                        			else {
                        				nCount = 0;
                                		General.log(TAG, "[DeviceInfoToService] 連線逾時，錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                		strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 連線發生逾時。額外訊息:" + f_strErrorMessage;
                                		General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                        			}
                    			}
                        		else {
                            		General.log(TAG, "[DeviceInfoToService] 連線異常。額外訊息 = "  + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            		strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 發生連線異常。額外訊息:" + f_strErrorMessage;
                            		General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                        		}
                    		}
                    		else {
                    			// Empty error text still ends as a connection-error report, at
                    			// error level.
                    			strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 發生連線問題。額外訊息:" + f_strErrorMessage;
                            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                        	}
                            break;

                        default:

                        	General.log(TAG, "[DeviceInfoToService] 發生非預期的回傳結果\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                        	strErrorMessage="[DeviceUniqueID - DeviceInfoToService] 發生非預期的回傳結果。額外訊息:" + f_strErrorMessage;
                        	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.UNKNOWN_ERROR);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sends the country code only when it has changed. It reads the last sent code from shared
     * data under UserCountry and compares it, ignoring case, with General.g_strCountryCode. After
     * a successful PUT it stores the new code there, so repeated calls send nothing until the code
     * changes again. Failures are only logged, and timeouts are not retried.
     */
    public void updateCountryCode() 
    {
        CommonResult<String> o_csDomainResult = new CommonResult<String>();
        JSONObject o_csRequestJson = new JSONObject();
        LinkedHashMap<String, Object> o_csRequestBody = new LinkedHashMap<String, Object>();

        String strShareDataKey = "UserCountry";
        CommonResult<String> o_csShareDataResult = new CommonResult<String>();
        String strSavedCountryCode = "";
        
        // A missing or empty stored value leaves strSavedCountryCode empty, so any non-empty country code is
        // sent.
        if(VigorInternal.getInstance().getShareData(strShareDataKey, o_csShareDataResult)) {
            if (!General.isNullOrEmpty(o_csShareDataResult.tResult.toString())) {
                strSavedCountryCode = o_csShareDataResult.tResult.toString();
            }
        }
        
        // The domain is checked before the network here, the reverse of the other request methods,
        // and both checks run before the change test.
        if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult)) 
		{
			General.log(TAG, "[updateCountryCode] 取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
			strErrorMessage = "[DeviceUniqueID - updateCountryCode]參 數錯誤，取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage;
			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
		}
        else if (!NetworkMonitor.hasNetwork()) 
        {
        	General.log(TAG, "[updateCountryCode] 無網路狀態。", General.LOG_TYPE.WARN);
        }
        // g_strCountryCode不為空且現抓的資料和這次取得的資訊不一樣才會呼叫
        else if (!General.isNullOrEmpty(General.g_strCountryCode) && !strSavedCountryCode.equalsIgnoreCase(General.g_strCountryCode)) 
        {
        	// Reached only on a real change: a stored tw and a current TW compare equal and go to
        	// the final else, while a stored tw and a current JP go on, as does any non-empty code
        	// when nothing was stored.
        	if(General.isNullOrEmpty(General.g_strDeviceID))
        	{
        		General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時 DeviceID 為空", General.LOG_TYPE.WARN);
        		strErrorMessage = "[DeviceUniqueID - updateCountryCode] 參數錯誤， DeviceID 為空";
            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        	}
        	else if (General.isNullOrEmpty(General.g_strGameProductID)) 
        	{
        		General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
        		strErrorMessage = "[DeviceUniqueID - updateCountryCode] 參數錯誤，GameProductID 為空。";
            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        	}
        	else 
        	{
        		// Built only after the guards pass, so no connection object is made for an
        		// unchanged country.
        		String strUrl = General.g_strUpdateCountryCodeUrl;
            	strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);

                final VigorHttpConnect o_csHttpsConnect;
            	if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
    				o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - updateCountryCode");
    			}
    			else {
    				o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - updateCountryCode");
    			}
            
    			o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));

    			o_csRequestJson = General.valuePutJson(o_csRequestJson, "DeviceID", m_strDeviceID);
            	o_csRequestJson = General.valuePutJson(o_csRequestJson, "ProductID", General.g_strGameProductID);
            	o_csRequestJson = General.valuePutJson(o_csRequestJson, "CountryCode", General.g_strCountryCode);

            	// The URL fills {DeviceID} and {ProductID}; the same two values also go into the
            	// body together with CountryCode.
            	strUrl = strUrl.replace("{DeviceID}", m_strDeviceID).replace("{ProductID}", General.g_strGameProductID);

            	General.log(TAG, "[DeviceUniqueID - updateCountryCode] strUrl = "  + strUrl, General.LOG_TYPE.DEBUG);
            	General.log(TAG, "[DeviceUniqueID - updateCountryCode] Post 資料 = " + o_csRequestJson, General.LOG_TYPE.DEBUG);
            
            	// Uses the PUT_JSON method, where the other record requests use POST_JSON.
            	o_csHttpsConnect.Connect(strUrl, false, CONNECT_METHOD.PUT_JSON, null, o_csRequestJson, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

            		@Override
            		public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {

            			JSONObject o_resourceLookup;

            			switch (f_enHttpsResult) {

            				case SUCCESS:

            					o_resourceLookup = General.stringToJson(f_strResponseData);
            					if (o_resourceLookup != null) {

            						String ResultCode = o_resourceLookup.optString("ResultCode");
            						if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) 
	                            	{
            							General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別成功", General.LOG_TYPE.INFO);
            							
            							CommonResult<String> o_csShareDataResult = new CommonResult<String>();
            				            // Written only after the server accepted the change. If
            				            // this write fails, the old value stays, so the same code
            				            // is sent again on a later call.
            				            if(!VigorInternal.getInstance().ShareData("UserCountry", General.g_strCountryCode, o_csShareDataResult))
            				            {
            				            	General.log(TAG, "[updateCountryCode] 將國別放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, General.LOG_TYPE.WARN);
				                            General.checkLogger(new LoggerMessage("[DeviceUniqueID - updateCountryCode] 將國別放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csShareDataResult.ErrorCode);
            				            }
	                            	}
                                	else {
                                    	General.log(TAG, "[updateCountryCode] 結果異常", General.LOG_TYPE.INFO);
                                    	General.log(TAG, "[updateCountryCode] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                    	General.log(TAG, "[updateCountryCode] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                                    	General.log(TAG, "[updateCountryCode] 錯誤訊息 = " +  f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    	
                                    	CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
                                    	General.getConnectFailMessage("[DeviceUniqueID - updateCountryCode]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
    	                                General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
                                	}	
            					}
            					else {
            						General.log(TAG, "[updateCountryCode] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
            						General.log(TAG, "StatusCode = " +  f_nStatusCode, General.LOG_TYPE.WARN);
            						General.log(TAG, "[updateCountryCode] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.WARN);
            						strErrorMessage = "[DeviceUniqueID - updateCountryCode] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResponseData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                                	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
            					}

            					break;

            				case ERROR:

            					if (!General.isNullOrEmpty(f_strErrorMessage)) {
            						General.log(TAG, "[updateCountryCode] ERROR", General.LOG_TYPE.WARN);
            						General.log(TAG, "[updateCountryCode] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
            						General.log(TAG, "[updateCountryCode] ResultData = " + f_strResponseData, General.LOG_TYPE.WARN);

            						// A timeout is logged with its own code but not retried, and
            						// nCount is left untouched.
            						if (f_strErrorMessage.contains("SocketTimeoutException")) {
            							General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時連線發生逾時", General.LOG_TYPE.WARN);
            							strErrorMessage = "[DeviceUniqueID - updateCountryCode] 新增或更新裝置產品國別時連線發生逾時\nDeviceUniqueID.java 裡的 updateCountryCode\n額外訊息:" + f_strErrorMessage;
                                    	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
            						} 
            						else {
            							General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生連線問題。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
            							strErrorMessage = "[DeviceUniqueID - updateCountryCode]新增或更新裝置產品國別時發生連線問題\nDeviceUniqueID.java 裡的 updateCountryCode\n額外訊息:" + f_strErrorMessage;
                                    	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
            						}
            					} 
            					else {
            						General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生連線錯誤但訊息為空", General.LOG_TYPE.WARN);
            						strErrorMessage = "[DeviceUniqueID - updateCountryCode]新增或更新裝置產品國別時發生連線錯誤但訊息為空\nDeviceUniqueID.java 裡的 updateCountryCode\n額外訊息:" + f_strErrorMessage;
                                	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
            					}

            					break;

            				default:

            					General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
            					strErrorMessage = "[DeviceUniqueID - uupdateCountryCode]新增或更新裝置產品國別時發生非預期的回傳結果\nDeviceUniqueID.java 裡的 updateCountryCode\n額外訊息:" + f_strErrorMessage;
                            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
            					break;
            			}
            		}
            	});
        	}
        }
        else {
        	// Also reached when the current country code is empty, since the change test requires
        	// a non-empty code.
        	General.log(TAG, "[updateCountryCode] 已經呼叫過因此不用再次呼叫", General.LOG_TYPE.DEBUG);
        }
    }
    
    /**
     * Creates a group named after the product once and then adds this device to it. The
     * shared-data flag createDeviceGroup set to 1 records that the group request succeeded. With
     * the flag set, only the member step is repeated, and only if its own flag is missing or not
     * 1.
     */
    public void createDeviceGroup() 
    {
        String strUrl;
        LinkedHashMap<String, Object> o_csResponseBody = new LinkedHashMap<String, Object>();
        JSONObject o_csRequestData;
        CommonResult<String> o_csDomainResult = new CommonResult<String>();
        
        String strShareDataKey = "createDeviceGroup";
        CommonResult<String> o_csShareDataResult = new CommonResult<String>();
        String strGroupFlag = "";
        
        // A missing or empty flag leaves strGroupFlag empty, which counts as not created.
        if(VigorInternal.getInstance().getShareData(strShareDataKey, o_csShareDataResult)) {
            if (!General.isNullOrEmpty(o_csShareDataResult.tResult.toString())) {
                strGroupFlag = o_csShareDataResult.tResult.toString();
            }
        }
        
        // Comparison ignores case, though only the string 1 is ever stored by this code.
        if(strGroupFlag.equalsIgnoreCase("1")) 
        {
        	General.log(TAG, "createDeviceGroup 已經呼叫過因此不用再次呼叫", General.LOG_TYPE.DEBUG);
        	CommonResult<String> o_csMemberShareDataResult = new CommonResult<String>();
            // A failed read of the member flag is treated the same as a member flag that was never
            // set.
            if (!VigorInternal.getInstance().getShareData("createDeviceGroupMember", o_csMemberShareDataResult)) 
            {
        		General.log(TAG, "createDeviceGroupMember 還未建立", General.LOG_TYPE.DEBUG);
        		createDeviceGroupMember();
            } 
            else if(!o_csMemberShareDataResult.tResult.toString().equalsIgnoreCase("1")) 
            {
        		General.log(TAG, "createDeviceGroupMember 已建立，旗標不為1", General.LOG_TYPE.DEBUG);
        		createDeviceGroupMember();
            }
        } 
        else if (General.isNullOrEmpty(General.g_strGameProductID)) 
        {
        	// The product ID is checked only when the group flag is not set; with the flag set,
        	// the member step makes its own checks.
        	General.log(TAG, "[createDeviceGroup] 新增裝置群組時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
        	General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 參數錯誤，createDeviceGroup 時 DeviceID 為空", null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.PARAMETER_ERROR);
        }
        else if (!NetworkMonitor.hasNetwork()) 
        {
        	// No network is only logged; the flag stays unset, so a later call tries again.
        	General.log(TAG, "[createDeviceGroup] 新增裝置群組時無網路狀態", General.LOG_TYPE.WARN);
        }
        else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult))
		{
			General.log(TAG, "[createDeviceGroup] 取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
			strErrorMessage = "[DeviceUniqueID - createDeviceGroup] 參數錯誤，createDeviceGroup 時取得連線的 Domain 為空。額外訊息:" + o_csDomainResult.ErrorMessage;
			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
		}
		else
		{		
            // The group URL has only the domain placeholder; the group's identity travels in the
            // body.
            strUrl = General.g_strCreateDeviceGroupUrl;
            strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);

            final VigorHttpConnect o_csHttpsConnect;
			if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
				o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceGroup");
			}
			else {
				o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceGroup");
			}
	        
			o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
	        o_csRequestData = new JSONObject();

	        // For product ID ABC the group ID is ABC_PLAYER. createDeviceGroupMember builds the
	        // same ID for its URL and body, so both places must use this exact suffix.
	        o_csRequestData = General.valuePutJson(o_csRequestData, "ID", General.g_strGameProductID + "_PLAYER");
	        o_csRequestData = General.valuePutJson(o_csRequestData, "Name", "玩過 " + General.g_strGameProductID + " APP 的裝置");

	        General.log(TAG, "[createDeviceGroup] strUrl = "  + strUrl, General.LOG_TYPE.VERBOSE);
	        General.log(TAG, "[createDeviceGroup] Post 資料 = " + o_csRequestData, General.LOG_TYPE.VERBOSE);
	        o_csHttpsConnect.Connect(strUrl, false, CONNECT_METHOD.POST_JSON, null, o_csRequestData, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

	            @Override
	            public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {

	                  // The reply is parsed once before the switch, and only the SUCCESS case
	                  // reads it.
	                  JSONObject o_resourceLookup = General.stringToJson(f_strResponseData);
	                    String ResultCode;
	                
	            	switch (f_enHttpsResult) {

		                case SUCCESS:
		                    
		                    if (o_resourceLookup != null) {
		
		                        ResultCode = o_resourceLookup.optString("ResultCode");
		                        if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) 
	                            {
		                        	General.log(TAG, "[createDeviceGroup] 新增群組 成功", General.LOG_TYPE.INFO);
                                	
		                        	 // 將結果寫入共用
	                            	CommonResult<String> o_csShareDataResult = new CommonResult<String>();
	                        		// The member request starts only if the flag was stored, since
	                        		// createDeviceGroupMember itself requires the flag to read 1.
	                        		if(!VigorInternal.getInstance().ShareData("createDeviceGroup", "1", o_csShareDataResult))
	                        		{
	                        			General.log(TAG, "[createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, General.LOG_TYPE.WARN);
			                            General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csShareDataResult.ErrorCode);
			                        }
			                        else {
			                        	createDeviceGroupMember();
			                        }
	                            } 
		                        else {
		                        	General.log(TAG, "[createDeviceGroup] 結果異常", General.LOG_TYPE.INFO);
	                            	General.log(TAG, "[createDeviceGroup] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
	                            	General.log(TAG, "[createDeviceGroup] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
	                            	General.log(TAG, "[createDeviceGroup] 錯誤訊息 = " +  f_strErrorMessage, General.LOG_TYPE.ERROR);
                            	
                            	
	                            	CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
	                            	General.getConnectFailMessage("[DeviceUniqueID - createDeviceGroup]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
		                            General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
                            	
	                            }
		                    } 
		                    else {
		                    	General.log(TAG, "[createDeviceGroup] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
		                        General.log(TAG, "StatusCode = " +  f_nStatusCode, General.LOG_TYPE.WARN);
		                        General.log(TAG, "[createDeviceGroup] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.WARN);
		                        strErrorMessage = "[DeviceUniqueID - createDeviceGroup] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResponseData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
		                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
		                    }
		
		                    break;
		
		                case ERROR:
	
		                    if (!General.isNullOrEmpty(f_strErrorMessage)) {
		
		                        General.log(TAG, "[createDeviceGroup] 發生連線問題", General.LOG_TYPE.WARN);
		                        General.log(TAG, "[createDeviceGroup] StatusCode = " +  f_nStatusCode, General.LOG_TYPE.WARN);
		                        General.log(TAG, "[createDeviceGroup] ResultData = " + f_strResponseData, General.LOG_TYPE.WARN);
		
		                        // No retry on timeout; the flag stays unset, so a later call to
		                        // createDeviceGroup tries the group request again.
		                        if (f_strErrorMessage.contains("SocketTimeoutException")) {
		                            General.log(TAG, "[createDeviceGroup] 新增裝置群組連線時發生逾時", General.LOG_TYPE.WARN);
		                            strErrorMessage = "[DeviceUniqueID - createDeviceGroup]新增裝置群組連線時發生逾時\nDeviceUniqueID.java 裡的 createDeviceGroup\n額外訊息:" + f_strErrorMessage;
                                	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
		                        } 
		                        else {
		                            General.log(TAG, "[createDeviceGroup] 新增裝置群組時發生連線問題。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
		                            strErrorMessage = "[DeviceUniqueID - createDeviceGroup]新增裝置群組時發生連線問題。額外訊息:" + f_strErrorMessage;
                                	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
		                        }
		                    } 
		                    else {
		                        General.log(TAG, "[createDeviceGroup] 新增裝置群組時發生連線錯誤但訊息為空", General.LOG_TYPE.WARN);
		                        strErrorMessage = "[DeviceUniqueID - createDeviceGroup]新增裝置群組時發生連線錯誤但訊息為空。\n額外訊息:" + f_strErrorMessage;
                            	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
		                    }
		
		                    break;
		
		                default:
		
		                	General.log(TAG, "[createDeviceGroup]新增裝置群組時發生非預期的回傳結果\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
		                	strErrorMessage = "[DeviceUniqueID - createDeviceGroup]新增裝置群組時發生非預期的回傳結果。\n額外訊息:" + f_strErrorMessage;
                        	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
		
		                    break;
	            	}
	           	}
	        });
   		}
    }
    
    /**
     * Adds this device to the product's _PLAYER group. It acts only when the group flag is 1 and
     * the member flag is missing or not 1. After success it stores the member flag as 1, which
     * stops later calls.
     */
    public void createDeviceGroupMember() 
    {
    	String strUrl;
        JSONObject o_csRequestJson;
        LinkedHashMap<String, Object> o_csRequestBody = new LinkedHashMap<String, Object>();
        CommonResult<String> o_csDomainResult = new CommonResult<String>();
        
        String strShareDataKey = "createDeviceGroup";
        CommonResult<String> o_csShareDataResult = new CommonResult<String>();
        String strGroupFlag = "";
        
        // Proceeds only when the stored group flag reads 1.
        VigorInternal.getInstance().getShareData(strShareDataKey, o_csShareDataResult);
        strGroupFlag = o_csShareDataResult.tResult.toString();
        
        if(strGroupFlag.equalsIgnoreCase("1")) 
        {
        	CommonResult<String> o_csShareDataResult2 = new CommonResult<String>();
        	// The or-test reads the member value only when the read succeeded, because a failed
        	// read already selects the request.
        	if (!VigorInternal.getInstance().getShareData("createDeviceGroupMember", o_csShareDataResult2)
        			|| !o_csShareDataResult2.tResult.toString().equalsIgnoreCase("1")) 
            {
        		// The guard tests General.g_strDeviceStorageInstallationID, while the body below
        		// sends General.g_strDeviceID.
        		if(General.isNullOrEmpty(General.g_strDeviceStorageInstallationID)) 
        		{
        			General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時 DeviceID 為空", General.LOG_TYPE.ERROR);
                	General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroupMember] 參數錯誤， DeviceID 為空。", null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        		}
        		else if (General.isNullOrEmpty(General.g_strGameProductID)) 
        		{
        			General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時 g_strGameProductID 為空", General.LOG_TYPE.ERROR);
                	General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroupMember] 參數錯誤， GameProductID 為空。", null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        		}
        		else if (!NetworkMonitor.hasNetwork()) 
        		{
        			General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時無網路狀態", General.LOG_TYPE.ERROR);
        		}
        		else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csDomainResult))
        		{
        			General.log(TAG, "[createDeviceGroupMember] 取得連線的 Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
                	General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroupMember] 參數錯誤，取得連線的 Domain 異常額外訊息:" + o_csDomainResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        		}
        		else 
                {            		
        			strUrl = General.g_strCreateDeviceGroupMembersUrl;
            		strUrl = strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult);
            		
            		o_csRequestBody = new LinkedHashMap<String, Object>();
            		
            		// {GroupID} gets the same productID_PLAYER value that createDeviceGroup
            		// created.
            		strUrl=strUrl.replace("{GroupID}", General.g_strGameProductID + "_PLAYER");
            		final VigorHttpConnect o_csHttpsConnect;
        			if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
        				o_csHttpsConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceGroupMember");
        			}
        			else {
        				o_csHttpsConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceGroupMember");
        			}

            		o_csHttpsConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
            		
            		o_csRequestJson = new JSONObject();
            		
            		// Both IDs come from General's static copies rather than instance fields, so
            		// this method can run from createDeviceGroup alone.
            		o_csRequestJson = General.valuePutJson(o_csRequestJson, "DeviceID", General.g_strDeviceID);
            		o_csRequestJson = General.valuePutJson(o_csRequestJson, "GroupID", General.g_strGameProductID + "_PLAYER");

            		General.log(TAG, "[DeviceUniqueID.createDeviceGroupMember] strUrl = "  + strUrl, General.LOG_TYPE.VERBOSE);
            		General.log(TAG, "[DeviceUniqueID.createDeviceGroupMember] Post 資料 = " + o_csRequestJson, General.LOG_TYPE.VERBOSE);
            		
            		o_csHttpsConnect.Connect(strUrl, false, CONNECT_METHOD.POST_JSON, null, o_csRequestJson, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

                        @Override
                        public void onComplete(CancelableResult f_enHttpsResult, int f_nStatusCode, String f_strResponseData, String f_strErrorMessage) {

                            JSONObject o_resourceLookup = General.stringToJson(f_strResponseData);
                            String ResultCode;

                            switch (f_enHttpsResult) {

                                case SUCCESS:

                                    if (o_resourceLookup != null) {

                                        ResultCode = o_resourceLookup.optString("ResultCode");
                                        if ((f_nStatusCode >= 200 && f_nStatusCode < 300) && General.getResultCodeForSDK(VENDER.VIGOR, ResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                        	General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員 成功", General.LOG_TYPE.INFO);

                                        	// 將結果寫入共用
                                        	CommonResult<String> o_csShareDataResult = new CommonResult<String>();
	                                		// The flag is stored only after a successful reply, so
	                                		// any failure leaves the member step open for the next
	                                		// createDeviceGroup call.
	                                		if(!VigorInternal.getInstance().ShareData("createDeviceGroupMember", "1", o_csShareDataResult))
	                                		{
	                                			General.log(TAG, "[createDeviceGroupMember] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, General.LOG_TYPE.WARN);
					                            General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + o_csShareDataResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csShareDataResult.ErrorCode);
					                        }
                                            return;
                                        } 
                                        else {
                                        	General.log(TAG, "[createDeviceGroupMember] 結果異常", General.LOG_TYPE.INFO);
                                        	General.log(TAG, "[createDeviceGroupMember] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                        	General.log(TAG, "[createDeviceGroupMember] 回傳內容 = " + f_strResponseData, General.LOG_TYPE.ERROR);
                                        	General.log(TAG, "[createDeviceGroupMember] 錯誤訊息 = " +  f_strErrorMessage, General.LOG_TYPE.ERROR);
                                        	
                                        	CommonResult<String> o_csCheckConnectResult = new CommonResult<String>();
                                        	General.getConnectFailMessage("[DeviceUniqueID - createDeviceGroupMember]", General.g_strMaintain_Device, f_strResponseData, f_nStatusCode, o_csCheckConnectResult);
        		                            General.checkLogger(new LoggerMessage(o_csCheckConnectResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, o_csCheckConnectResult.ErrorCode);
                                        }
                                    } 
                                    else {
                                    	General.log(TAG, "[createDeviceGroupMember] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
                                    	General.log(TAG, "[createDeviceGroupMember] StatusCode = " +  f_nStatusCode, General.LOG_TYPE.WARN);
                                    	General.log(TAG, "[createDeviceGroupMember] 錯誤訊息 = " + f_strResponseData, General.LOG_TYPE.WARN);
                                    	strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResponseData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                                    	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                                    }

                                    // Each handled case returns from onComplete, so only the
                                    // default case reaches the unexpected-result report after the
                                    // switch.
                                    return;

                                case ERROR:

                                    if (!General.isNullOrEmpty(f_strErrorMessage)) {

                                        General.log(TAG, "[createDeviceGroupMember] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                        General.log(TAG, "[createDeviceGroupMember] ResultData = " + f_strResponseData, General.LOG_TYPE.WARN);

                                        if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                            General.log(TAG, "[createDeviceGroupMember] 連線逾時", General.LOG_TYPE.WARN);
                                            strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員連線時發生逾時。\n額外訊息:" + f_strErrorMessage;
                                        	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                                        } 
                                        else {
                                        	General.log(TAG, "[createDeviceGroupMember] 連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                        	strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員時發生連線問題。\n額外訊息:" + f_strErrorMessage;
                                        	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                                        }
                                    } 
                                    else {
                                    	General.log(TAG, "[createDeviceGroupMember] 連線異常，但錯誤訊息為空。", General.LOG_TYPE.WARN);
                                    	strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員時發生連線錯誤但訊息為空。\n額外訊息:" + f_strErrorMessage;
                                    	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                                    }

                                    return;

                                default:

                                    break;
                            }

                            // Reached only for a CancelableResult other than SUCCESS and ERROR.
                            General.log(TAG, "[createDeviceGroupMember]新增裝置群組成員時發生非預期的回傳結果\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                            strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員時發生非預期的回傳結果。\n額外訊息:" + f_strErrorMessage;
                        	General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Writes the current IDs to storage and stamps today's date under checkDeviceUniqueIDDate on
     * every path. It returns false, with details in f_csCheckReturnValue, when all IDs are empty
     * or a write fails. With storage on, the device-storage file holds only
     * deviceStorageInstallationID and the app file holds the other two IDs plus verification,
     * matching the keys read at construction.
     */
    private boolean saveUniqueID(CommonResult<String> f_csCheckReturnValue) 
    {
    	General.log(TAG, "[saveUniqueID]", General.LOG_TYPE.DEBUG);
    	boolean bCheckVerification = true;
        String strUid = "";
        JSONObject o_csCombineText = new JSONObject();
        JSONObject o_csCombineText_S = new JSONObject();
        CommonResult<String> o_csWriteFileResult = new CommonResult<String>();
        CommonResult<String> o_csSHA256Result = new CommonResult<String>();
        // The device-storage directory is created here if absent, before either write; mkdir makes
        // only the final level of the path.
        File file = new File(m_strFilePath);
        if(!file.exists()) {
        	file.mkdir();
    	}

        // 三組識別碼都不存在
        if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID) && General.isNullOrEmpty(m_strDeviceStorageInstallationID)) 
        {
        	// Saving with nothing to save is an error, but the date below is still written.
        	General.checkLogger(new LoggerMessage("[DeviceUniqueID - saveUniqueID] 儲存 Device 識別碼時發生三組 DeviceID 不存在。", null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.PARAMETER_ERROR);
        	f_csCheckReturnValue.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_csCheckReturnValue.ErrorMessage = "[DeviceUniqueID.saveUniqueID] 儲存 Device 識別碼時發生三組 DeviceID 不存在。";
        	bCheckVerification = false;
        }
        else {
            String strUniqueID;
            if (m_bDeviceStorage) {
                // Example: IDs d for device storage, i for device and a for app storage give
                // Vigord+i+a with storage on and Vigor+i+a with it off. CheckDeviceUniqueID
                // rebuilds the same strings to compare.
                strUniqueID = "Vigor" + m_strDeviceStorageInstallationID + "+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;
            } else {
                // 驗證碼 = "Vigor" + “+” + DeviceID + “+” + AppStorageInstallationID
                strUniqueID = "Vigor+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;
            }

            // If hashing fails, the error is recorded in f_csCheckReturnValue and strUid stays
            // empty.
            if (EncryptionTool.getEncryptionCode(ENCRYPTION_TYPE.SHA256, null, strUniqueID, o_csSHA256Result)) {
                strUid = o_csSHA256Result.tResult;
            } 
            else {
                f_csCheckReturnValue.ErrorCode = o_csSHA256Result.ErrorCode;
                f_csCheckReturnValue.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常。額外訊息:" + o_csSHA256Result.ErrorMessage;
            }

            // Two separate objects are built so that each file gets only its own keys.
            o_csCombineText_S = General.valuePutJson(o_csCombineText_S, "deviceStorageInstallationID", m_strDeviceStorageInstallationID);
            o_csCombineText = General.valuePutJson(o_csCombineText, "deviceID", m_strDeviceID);
            o_csCombineText = General.valuePutJson(o_csCombineText, "appStorageInstallationID", m_strAppStorageInstallationID);
            o_csCombineText = General.valuePutJson(o_csCombineText, "verification", strUid);

            // 可以存取手機資料夾
            if (m_bDeviceStorage) 
            {
                // The device-storage file is written first, and the app file only if that write
                // succeeded, so a failed device write leaves the app file as it was.
                if (General.writeFile(getFileName() + "DeviceUniqueID.json", o_csCombineText_S.toString(), m_strFilePath, o_csWriteFileResult)) {
                	if(!General.writeFile(getFileName() + "DeviceUniqueID.json", o_csCombineText.toString(), null, o_csWriteFileResult)) 
                	{
                		f_csCheckReturnValue.ErrorCode = o_csWriteFileResult.ErrorCode;
                        f_csCheckReturnValue.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 寫入 App 內的檔案時發生異常。額外訊息:" + o_csWriteFileResult.ErrorMessage;
                    	bCheckVerification = false;
                	}
                } 
                else {
                    f_csCheckReturnValue.ErrorCode = o_csWriteFileResult.ErrorCode;
                    f_csCheckReturnValue.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 寫入外部記憶體時發生異常。額外訊息:" + o_csWriteFileResult.ErrorMessage;
                	bCheckVerification = false;
                }
            } else {
                // Without storage only the app file is written, and the skipped device copy is
                // reported to the logger at INFO level.
                General.log(TAG, "[saveUniqueID] 偵測到無寫入權限因此無法將 DeviceID 存入 External Storage ", General.LOG_TYPE.WARN);
                General.checkLogger(new LoggerMessage("[DeviceUniqueID.saveUniqueID] 偵測到無寫入權限因此無法將 DeviceID 存入 External Storage", null), General.LOGGER_TYPE.INFO, ErrorCodeList.Common.USER_NOT_GRANTED_WRITE_EXTERNAL_STORAGE_PERMISSION);
                if(!General.writeFile(getFileName() + "DeviceUniqueID.json", o_csCombineText.toString(), null, o_csWriteFileResult)) 
                {
                    f_csCheckReturnValue.ErrorCode = o_csWriteFileResult.ErrorCode;
                    f_csCheckReturnValue.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 在無法寫入外部記憶體時，寫入 App 內的檔案時發生異常。額外訊息:" + o_csWriteFileResult.ErrorMessage;
                	bCheckVerification = false;
                }
            }
        }

        CommonResult<String> o_csDateResult = new CommonResult<String>();
        // Runs on every path, including the failures above, so each save attempt sets the date
        // that CheckDeviceUniqueID later compares.
        VigorInternal.getInstance().ShareData("checkDeviceUniqueIDDate", VigorDate.getDate(), o_csDateResult);

        // Only the all-empty case and write failures set this to false.
        return bCheckVerification;
        
    }
    
    /**
     * Maps General.g_nEnvironment to a file-name prefix: 1 gives Develop_, 2 gives Test_, 3 gives
     * Verify_, and 4 gives no prefix. Any other value is logged and also gives no prefix, so it
     * shares the files of environment 4.
     */
    private String getFileName() 
	{
		String strFileName = "";
		switch(General.g_nEnvironment) {
			case 1:
				strFileName = "Develop_";
				break;
			case 2:
				strFileName = "Test_";
				break;
			case 3:
				strFileName = "Verify_";
				break;
			// Environment 4 adds no prefix, so its files are named plain DeviceUniqueID.json.
			case 4:
				break;
			// An unknown environment falls back to the unprefixed name after logging an error.
			default:
				General.log(TAG, "[getFileName]無對應的環境", General.LOG_TYPE.ERROR);
				break;
		}
		return strFileName;
	}

}
