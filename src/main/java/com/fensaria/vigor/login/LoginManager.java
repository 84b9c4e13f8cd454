/*
 * Routes login and logout requests by login type to the GameTower SDK, the Facebook helper or the
 * LINE helper. Before any provider call it checks the callback, the network and the feature
 * switches, and every outcome goes back through one ILoginManagerCallback. Facebook and LINE
 * logins run in two stages: the provider returns an access token, which is fed back into Login as
 * a GAMETOWER request with an "accessToken" entry. During that second stage the shared static
 * csCounter is counted up before the nested call and down in each of its result branches, while
 * General.blockFunctionAndShowLoading watches the same counter with a limit of 60. Logout handles
 * only Facebook and LINE.
 */
package com.fensaria.vigor.login;

import com.fensaria.gametowersdk.GametowerSDK;
import com.fensaria.vigor.Counter;
import com.fensaria.vigor.General;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Login 管理器
 */
public class LoginManager {

	/**
	 * Log 使用的 Tag
	 */
	private static final String TAG = "LoginManager";

	///////////////////////////////////////////////////////////////////////////
	// <editor-fold desc="Class">
	//

	/**
	 * SDK 執行結果的回傳 callback 介面
	 *
	 */
	public interface ILoginManagerCallback {
		/**
		 * 取消或取消後確定登出時觸發
		 */
        void onCancel();

		/**
		 * 登入成功時觸發
		 * @param f_strData 回傳的資料
		 */
        void onSuccess(String f_strData);

		/**
		 * 登入失敗與發生錯誤時觸發
		 * @param f_strErrorCode 錯誤代碼
		 * @param f_strErrorMessage 錯誤訊息
		 */
        void onError(String f_strErrorCode, String f_strErrorMessage);
	}
	// </editor-fold>
	// =========================================================================

	///////////////////////////////////////////////////////////////////////////
	// <editor-fold desc="Variable">

	/**
	 * 重要流程互斥鎖
	 */
    static Counter csCounter = new Counter();

	// </editor-fold>
	// =========================================================================

	///////////////////////////////////////////////////////////////////////////
	// <editor-fold desc="Method">

	/**
	 * 登入
	 * @param f_eType 登入的類型
	 * @param f_strLoginData 在登入類型為 GAMETOWER_GUEST 時，以 HashMap 設置訪客模式的 Key 與 Value<br />
	 *                      範例如下 :<br />
	 * 										Map<String, String> data = new HashMap<>(); // HashMap 設置 Key與Value<br />
	 *                       				data.put("DeviceID", "af867ad5-03e3-4a4e-935f-954f036014db"); // 必要參數，放上不會重複的 UUID 即可<br />
	 *                       				LoginManager.Login(General.LOGIN_TYPE.GAMETOWER_GUEST, data, callback); // 執行 Login
	 * @param f_csCallback 結果的回傳 Callback
	 */
    public static void Login(General.LOGIN_TYPE f_eType, Map<String, String> f_strLoginData, ILoginManagerCallback f_csCallback)
    {
        // A null callback leaves no way to deliver a result, so the call returns after a warning;
        // every later branch relies on the callback being non-null.
        if (f_csCallback == null)
        {
            General.log(TAG, "[Login] 登入時，callback為空", General.LOG_TYPE.WARN);
            return;
        }
        
        // 失敗原因 : 登入失敗，因無網路狀態。
        if(!NetworkMonitor.hasNetwork())
        {
            General.log(TAG, "[Login] 登入時，無網路狀態", General.LOG_TYPE.WARN);
            f_csCallback.onError("13", "[LoginManager.Login] 登入時，無網路狀態");
            return;
        }

        // f_eType must be non-null, since switching on a null enum throws NullPointerException.
        // Failures use string codes: "13" for no network, "14" when a provider feature is off,
        // "10" for bad input or a disabled login, WebView or LINE switch, and "18" for the loading
        // timeout in the two-stage logins.
        switch (f_eType) {
		case GAMETOWER:
			// The three switch checks run in order and stop at the first failure, so with
			// GameTower and login both disabled only the "14" error is reported.
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
				General.log(TAG, "[Login.GAMETOWER] 若要使用 gametower登入 功能，請把Web後台 SDK_GAMETOWER_FEATURES 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("14", "若要使用 gametower登入 功能，請把Web後台 SDK_GAMETOWER_FEATURES 設定改為 1");
				break;
			}
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
				General.log(TAG, "[Login.GAMETOWER] 若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER]若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
				break;
			}
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
				General.log(TAG, "[Login.GAMETOWER] 若要使用 WebView 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER]若要使用 WebView 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1");
				break;
			}
			// Client ID, secret and OAuth scope are read from static fields on General, so they
			// must be set before this call. f_strLoginData is passed through without any check
			// here; for the Facebook and LINE relays it holds only "accessToken".
			GametowerSDK.Login(General.getMainActivity(), General.g_strClientID, General.g_strClientSecret, General.g_strOauthScope, f_strLoginData, new GametowerSDK.IGametowerSDKCallback() {
				// SDK results are forwarded one to one; errors and cancels are also logged.
				@Override
				public void onSuccess(String f_strData) {
					f_csCallback.onSuccess(f_strData);
				}

				@Override
				public void onError(String f_strErrorCode, String f_strErrorMessage) {
					General.log(TAG, "[Login.GAMETOWER] 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
					f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
				}

				@Override
				public void onCancel() {
					General.log(TAG, "[Login.GAMETOWER] 取消", General.LOG_TYPE.WARN);
					f_csCallback.onCancel();
				}
			});
			break;
		case GAMETOWER_GUEST:   // gametower 訪客模式
            // Input is validated before the feature switch, so a guest call with a bad DeviceID
            // fails with "10" even when GameTower is disabled. For example, {"DeviceID": ""} stops
            // at the empty check and {"DeviceID": "abc"} stops at the UUID check.
            if (f_strLoginData == null)
            {
                f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] Data 不可為 null");
                break;
            }
            else if (General.isNullOrEmpty(f_strLoginData.get("DeviceID")))
            {
                f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] DeviceID 為空");
                break;
            }
			else if (!General.isUUID(f_strLoginData.get("DeviceID")))
			{
				f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] 非 UUID 格式");
				break;
			}
			// Unlike the GAMETOWER case, guest login checks only the GameTower feature switch, not
			// the login or WebView switches.
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
				f_csCallback.onError("14", "[LoginManager.Login.GAMETOWER_GUEST] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
				break;
			}
			// Only the DeviceID value reaches the SDK; any other entries in the map are ignored.
			GametowerSDK.GuestLogin(f_strLoginData.get("DeviceID"), new GametowerSDK.IGametowerSDKCallback() {
                @Override
                public void onSuccess(String f_strData) {
                    f_csCallback.onSuccess(f_strData);
                }

                @Override
                public void onError(String f_strErrorCode, String f_strErrorMessage) {
                    General.log(TAG, "[Login.GAMETOWER_GUEST] 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                    f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
                }

                @Override
                public void onCancel() {
                    General.log(TAG, "[Login.GAMETOWER_GUEST] 取消", General.LOG_TYPE.WARN);
                    f_csCallback.onCancel();
                }
            });
			break;
		// Facebook checks its own feature switch and then the login switch. The WebView and
		// GameTower switches are checked later, when the token is relayed through the GAMETOWER
		// case.
		case FACEBOOK:
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
				General.log(TAG, "[Login.FACEBOOK] 若要使用 facebook 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("14", "[LoginManager.Login.FACEBOOK]若要使用 facebook 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1");
				break;
			}
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
				General.log(TAG, "[Login.FACEBOOK] 要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("10", "[LoginManager.Login.FACEBOOK]要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
				break;
			}
			// The helper is initialized on every Facebook login, right before Login is called on
			// it.
			Vigor.getFacebookHelper().initialize();
			Vigor.getFacebookHelper().Login(new FacebookHelper.IFacebookHelperCallback() {
				@Override
				public void onSuccess(String f_strData) {
					// The Facebook token is stored under "accessToken" and sent back through this
					// same method as a GAMETOWER login, so that stage repeats the network check
					// and the three GAMETOWER switch checks.
					Map<String, String> strFacebookData = new HashMap<String, String>();
					strFacebookData.put("accessToken", f_strData);
					// Counting up before the nested Login starts keeps the counter raised for the
					// whole GameTower stage; each of the three nested result branches counts it
					// back down once.
					csCounter.setCountUp();
					Login(General.LOGIN_TYPE.GAMETOWER, strFacebookData, new ILoginManagerCallback() {
						@Override
						public void onCancel() {
							General.log(TAG, "[Login.FACEBOOK] GameTower 取消", General.LOG_TYPE.WARN);
							// The caller is notified first and the counter is lowered afterwards.
							f_csCallback.onCancel();

							csCounter.setCountDown();
						}

						@Override
						public void onSuccess(String f_strData) {
							General.log(TAG, "[Login.FACEBOOK] GameTower 登入成功 ", General.LOG_TYPE.DEBUG);
							f_csCallback.onSuccess(f_strData);

							csCounter.setCountDown();
						}

						@Override
						public void onError(String f_strErrorCode, String f_strErrorMessage) {
							General.log(TAG, "[Login.FACEBOOK] GameTower 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
							// The GameTower error code is replaced while its message is kept: "10"
							// if the network is still up, or "13" if it has dropped by the time
							// the error arrives.
							if (NetworkMonitor.hasNetwork()) {
								f_csCallback.onError("10", f_strErrorMessage);
							} else {
								f_csCallback.onError("13", f_strErrorMessage);
							}

							csCounter.setCountDown();
						}
					});
					// Runs after the nested Login call returns, using the same counter and a limit
					// of 60. Its two callbacks only notify the caller, with a cancel or error
					// "18", and do not touch csCounter.
					General.blockFunctionAndShowLoading(csCounter, 60, new IBlockLoadingCallback() {
						@Override
						public void onUserCancel() {
							General.log(TAG, General.getValueByLanguageCode("[Vigor]", "退出", "退出"), General.LOG_TYPE.DEBUG);
							if (f_csCallback != null) {
								f_csCallback.onCancel();
							}
						}

						@Override
						public void onTimeOut() {
							General.log(TAG, General.getValueByLanguageCode("[Vigor]", "超過指定時間 , 判定逾時", "超過指定時間 , 判定逾時"), General.LOG_TYPE.WARN);
							if (f_csCallback != null) {
								f_csCallback.onError("18", "時限內未完成工作 , Vigor 逾時回應");
							}
						}
					});
				}

				@Override
				public void onError(String f_strErrorCode, String f_strErrorMessage) {
					// Errors from the Facebook stage itself keep the helper's own code, unlike
					// GameTower-stage errors, which are remapped to "10" or "13".
					General.log(TAG, "[Login.FACEBOOK] 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
					f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
				}

				@Override
				public void onCancel() {
					General.log(TAG, "[Login.FACEBOOK] 取消", General.LOG_TYPE.WARN);
					f_csCallback.onCancel();
				}
			});
			break;
		case LINE:
            // LINE login needs a non-null map with a non-empty "ChannelID". These input checks run
            // before the LINE feature switch and fail with "10".
            if (f_strLoginData == null)
            {
                f_csCallback.onError("10", "[LoginManager.Login.LINE] Data 不可為 null");
                break;
            }
            else if (General.isNullOrEmpty(f_strLoginData.get("ChannelID")))
            {
                f_csCallback.onError("10", "[LoginManager.Login.LINE] ChannelID 為空");
                break;
            }
			// Only the LINE switch is checked here; the login, GameTower and WebView switches are
			// checked when the token is relayed through the GAMETOWER case.
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
				General.log(TAG, "[Login.LINE] 若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				f_csCallback.onError("10", "[LoginManager.Login.LINE]若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
				break;
			}
			// ChannelID is the only map value handed to the helper.
			Vigor.getLineHelper().Login(General.getMainActivity(), f_strLoginData.get("ChannelID"), new LineHelper.ILineCallback() {
				@Override
				public void onSuccess(String f_strData) {
					// Same relay as the Facebook branch: the token goes under "accessToken", the
					// counter is raised, and a nested GAMETOWER login runs under the blocking
					// loading watch.
					Map<String, String> strLineData = new HashMap<String, String>();
					strLineData.put("accessToken", f_strData);
					csCounter.setCountUp();
					// The nested callbacks mirror the Facebook ones, and each lowers csCounter
					// exactly once after notifying the caller.
					Login(General.LOGIN_TYPE.GAMETOWER, strLineData, new ILoginManagerCallback() {
						@Override
						public void onCancel() {
							General.log(TAG, "[Login.LINE] GameTower 取消", General.LOG_TYPE.WARN);
							f_csCallback.onCancel();

							csCounter.setCountDown();
						}

						@Override
						public void onSuccess(String f_strData) {
							General.log(TAG, "[Login.LINE] GameTower 登入成功 ", General.LOG_TYPE.DEBUG);
							f_csCallback.onSuccess(f_strData);

							csCounter.setCountDown();
						}

						@Override
						public void onError(String f_strErrorCode, String f_strErrorMessage) {
							General.log(TAG, "[Login.LINE] GameTower 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
							// As in the Facebook relay, the code becomes "10" or "13" depending on
							// the network state when the error arrives.
							if (NetworkMonitor.hasNetwork()) {
								f_csCallback.onError("10", f_strErrorMessage);
							} else {
								f_csCallback.onError("13", f_strErrorMessage);
							}

							csCounter.setCountDown();
						}
					});
					// Same watch as the Facebook branch: limit 60, cancel or "18" sent to the
					// caller, counter left unchanged.
					General.blockFunctionAndShowLoading(csCounter, 60, new IBlockLoadingCallback() {
						@Override
						public void onUserCancel() {
							General.log(TAG, General.getValueByLanguageCode("[Vigor]", "退出", "退出"), General.LOG_TYPE.DEBUG);
							if (f_csCallback != null) {
								f_csCallback.onCancel();
							}
						}

						@Override
						public void onTimeOut() {
							General.log(TAG, General.getValueByLanguageCode("[Vigor]", "超過指定時間 , 判定逾時", "超過指定時間 , 判定逾時"), General.LOG_TYPE.WARN);
							if (f_csCallback != null) {
								f_csCallback.onError("18", "時限內未完成工作 , Vigor 逾時回應");
							}
						}
					});
				}

				@Override
				public void onError(String f_strErrorCode, String f_strErrorMessage) {
					// LINE-stage errors keep the helper's own code and message.
					General.log(TAG, "[Login.LINE] 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
					f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
				}

				@Override
				public void onCancel() {
					General.log(TAG, "[Login.LINE] 取消", General.LOG_TYPE.WARN);
					f_csCallback.onCancel();
				}
			});
			break;
        // Any other login type is reported as error "10", with the type name in the message.
        default:
            General.log(TAG, "[Login] LOGIN_TYPE 無法識別。f_eType = " + f_eType.toString(), General.LOG_TYPE.ERROR);
            f_csCallback.onError("10", "[LoginManager.Login] LOGIN_TYPE 無法識別。f_eType = " + f_eType.toString());
            break;
        }
    }

	/**
	 * 登出
	 * @param f_eType 登入的類型
	 * @param f_strData 登出時相對應的參數
	 * @param f_csCallback 回傳的 Callback
	 */
	public static void Logout(General.LOGIN_TYPE f_eType, Map<String, String> f_strData, ILoginManagerCallback f_csCallback)
	{
		// Same two guards as Login: a null callback returns silently, and no network returns code
		// "13".
		if (f_csCallback == null)
		{
			General.log(TAG, "[Login] 登入時，callback為空", General.LOG_TYPE.WARN);
			return;
		}

		// 失敗原因 : 登入失敗，因無網路狀態。
		if(!NetworkMonitor.hasNetwork())
		{
			General.log(TAG, "[Login] 登入時，無網路狀態", General.LOG_TYPE.WARN);
			f_csCallback.onError("13", "[LoginManager.Login] 登入時，無網路狀態");
			return;
		}
		// Facebook and LINE are the only types with a logout path; every other type, GameTower
		// included, falls to the default case.
		switch (f_eType) {
			case FACEBOOK:
				if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
					General.log(TAG, "[Logout.FACEBOOK] 若要使用 facebook 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
					f_csCallback.onError("14", "[LoginManager.Logout.FACEBOOK]若要使用 facebook 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1");
					break;
				}
				if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
					General.log(TAG, "[Logout.FACEBOOK] 要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
					f_csCallback.onError("10", "[LoginManager.Logout.FACEBOOK]要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
					break;
				}
				// Facebook logout results are forwarded as they are; f_strData is not used in this
				// case.
				Vigor.getFacebookHelper().Logout(new FacebookHelper.IFacebookHelperCallback() {
					@Override
					public void onSuccess(String data) {
						f_csCallback.onSuccess(data);
					}

					@Override
					public void onError(String f_strErrorCode, String f_strErrorMessage) {
						General.log(TAG, "[Logout.FACEBOOK] 發生錯誤，錯誤代碼 :" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
						f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
					}

					@Override
					public void onCancel() {
						General.log(TAG, "[Logout.FACEBOOK] 取消", General.LOG_TYPE.WARN);
						f_csCallback.onCancel();
					}
				});
                break;
			case LINE:
				if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
					General.log(TAG, "[Logout.LINE] 若要使用 LINE 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
					f_csCallback.onError("14", "[LoginManager.Logout.LINE]若要使用 LINE 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
					break;
				}

				if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
					General.log(TAG, "[Logout.LINE] 要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
					f_csCallback.onError("10", "[LoginManager.Logout.LINE]要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
					break;
				}

				// For LINE logout the feature and login switches are checked before the data map,
				// the reverse of LINE login's order.
				if(f_strData == null) {
					f_csCallback.onError("10", "[LoginManager.Logout.LINE] f_strData 不可為 null");
					break;
				}

				if(General.isNullOrEmpty(f_strData.get("ChannelID"))) {
					f_csCallback.onError("10", "[LoginManager.Logout.LINE] f_strData 裡面的 ChannelID 不可為 null或空字串");
					break;
				}
				// The helper's Logout takes no callback, so success with an empty string is
				// reported as soon as it returns.
				Vigor.getLineHelper().Logout(f_strData.get("ChannelID"));
				f_csCallback.onSuccess("");
				break;
			// Unsupported types are reported through onCancel rather than onError, so callers see
			// them as cancelled, not failed.
			default:
				General.log(TAG, "目前不支援 " + f_eType.toString() + " 的登出方式", General.LOG_TYPE.WARN);
				f_csCallback.onCancel();
				break;
		}
	}
	// </editor-fold>
	// =========================================================================
}
