/*
 * Runs a Gametower OAuth login and two related token requests. Login checks its inputs and feature
 * flags, opens the authorization page in a shared VigorWebView, and watches each page start for a
 * redirect that carries a code and the request's state. From that code, getAccessToken gets an
 * access token through the Vigor server and stores it with General.setGametowerAccessToken.
 * getUserID then exchanges the token for a user ID, which goes to onSuccess. getAccessToken and
 * getUserID report through the callback kept by the last Login, while getUserLoginToken and
 * GuestLogin each take their own callback. Every request is asynchronous: VigorHttpConnect.Connect
 * returns at once and the result arrives later in onComplete.
 */
package com.fensaria.gametowersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigorwebview.VigorWebView;
import com.fensaria.vigorwebview.VigorWebViewClient;
import com.fensaria.vigorwebview.WebViewElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * All state is static, so only one Login flow is tracked at a time. A second Login replaces the
 * stored callback, client ID and scope that the first flow's WebView and HTTP callbacks read when
 * they fire.
 */
public class GametowerSDK {
	private static String TAG = "GametowerSDK";
	/**
	 * Defaults that stay in effect only until a Login call passes every check; Login then
	 * overwrites both before it builds the authorization URL.
	 */
	private static String m_strClientID = "IGS_OLDRD2_M";
	private static String m_strOauthScope = "user_id,user_login_token";
	/**
	 * Shared login view. Login creates it the first time, or again when its WebView's context is
	 * no longer General.getMainActivity(); otherwise Login reuses it and may clear its cookies.
	 */
	private static VigorWebView m_csWebView = null;

	/** Gametower SDK 這邊的回呼 */
	private static IGametowerSDKCallback m_csGametowerSDKCallback;

	/**
	 * Gametower 登入結果的回呼：成功時回傳 User ID，失敗時回傳錯誤碼與訊息，
	 * 使用者關閉登入畫面時回傳取消
	 */
	public interface IGametowerSDKCallback extends General.ILoginTokenCallback {
		/**
		 * Receives the user ID that getUserID reads from a 2xx response at the end of the Login
		 * chain.
		 */
		void onSuccess(String userID);

		/**
		 * Receives a code and a message from every step of the chain: input checks, WebView
		 * redirects, the token exchange and the user ID request.
		 */
		void onError(String errorCode, String message);

		/**
		 * Called when the WebView's button listener fires, and when the user ID request finishes
		 * with CANCEL.
		 */
		void onCancel();
	}

	/**
	 * 使用 Gametower SDK 進行登入。依序取得 Authorization Code, Access Token 與
	 * User ID
	 * 
	 * @param f_context
	 *            Activity 的 Context
	 * @param strClientID
	 *            Gametower 建立帳號所提供的 ClientID
	 * @param strClientSecret
	 *            Gametower 建立帳號所提供的 ClientSecret，現在該參數沒有影響
	 * @param strOauthScope
	 *            登入所申請授權的項目，有兩個選項 user_id : 取得User ID，
	 *            user_login_token : 取得User Login Token，兩個參數皆使用時以半形逗點相隔
	 *            user_id,user_login_token
	 * @param f_csHashMapParams
	 *            key ShowOtherLoginMode 的值會作為登入頁面的 third_party 參數，若不填寫則為空字串
	 *            key ReLogin 為 "true" 時，若 WebView 已存在則先清除 Cookie，若不填寫或為其他值則不重新登入
	 * @param f_csCallback
	 *            SDK 的回呼函式
	 */
	public static void Login(final Context f_context, final String strClientID,
			final String strClientSecret, final String strOauthScope,
			final Map<String, String> f_csHashMapParams,
			IGametowerSDKCallback f_csCallback) {
		// These start empty and are filled as side effects of the domain lookups inside the
		// else-if chain below. Their tResult is read only once both lookups have succeeded.
		CommonResult<String> gtwDomainResult = new CommonResult<String>();
		CommonResult<String> vigorDomainResult = new CommonResult<String>();
		// 沒有回呼則無法回報結果
		if (f_csCallback == null) {
			General.log(TAG, "[Login] callback為空",
					General.LOG_TYPE.WARN);
		} else {
			// The checks run in a fixed order: context, client ID, scope, Gametower domain, Vigor
			// domain, then the Gametower feature flag. The first one that fails reports through
			// onError and ends the call; input problems use code 10 and a disabled feature uses
			// 14.
			if (f_context == null) {
				General.log(TAG, "[Login] Context為空", General.LOG_TYPE.WARN);
				f_csCallback.onError(
						"10",
						"Context為空");
			} else if (General.isNullOrEmpty(strClientID)) {
				General.log(TAG, "[Login] 廠商ID為空", General.LOG_TYPE.WARN);
				f_csCallback.onError(
						"10",
						"廠商ID為空");
			} else if (General.isNullOrEmpty(strOauthScope)) {
				General.log(TAG, "[Login] 申請授權項目為空", General.LOG_TYPE.WARN);
				f_csCallback.onError(
						"10",
						"申請授權項目為空");
			} else if (!General.getGTWServerDomainFromEnvironment(
					General.g_strEnvironment, gtwDomainResult)) {
				General.log(TAG, "[Login] 取得 gametower Domain 異常。額外訊息:"
						+ gtwDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
				f_csCallback.onError(gtwDomainResult.ErrorCode,
						gtwDomainResult.ErrorMessage);
			} else if (!General.getVigorServerDomainFromEnvironment(
					General.g_strEnvironment, vigorDomainResult)) {
				General.log(TAG, "[Login] 取得 Vigor Domain 異常。額外訊息:"
						+ vigorDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
				f_csCallback.onError(vigorDomainResult.ErrorCode,
						vigorDomainResult.ErrorMessage);
			} else if (General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER) == false) {
				General.log(
						TAG,
						"[Login] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
						General.LOG_TYPE.WARN);
				f_csCallback
						.onError("14",
								"[GametowerSDK.Login]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
			} else {
				// Shared state is written only after every check has passed, so a rejected call
				// leaves the previous flow's client ID, scope and callback in place.
				m_strClientID = strClientID;
				m_strOauthScope = strOauthScope;
				m_csGametowerSDKCallback = f_csCallback;
				// A new UUID on each call ties the redirect to this request. The check in
				// onPageStarted is a substring test on the whole redirect URL, not a comparison of
				// the state parameter.
				final String strState = UUID.randomUUID().toString(); // 回傳網址需帶有此 state 才會處理

				// The placeholder is replaced together with its leading dot, so the domain string
				// from the lookup must carry any separator it needs.
				final String strOauthUrl = General.g_strOauthUrl.replace(
						".{ServerDomain}", gtwDomainResult.tResult);

				// The redirect URI takes the Vigor domain while the authorization page takes the
				// Gametower domain, so the two lookups above are both required.
				final String strRedirectUrl = General.g_strRedirectUri.replace(
						".{ServerDomain}", vigorDomainResult.tResult);
				General.log(TAG, "[Login] strRedirectUrl = " + strRedirectUrl,
						General.LOG_TYPE.DEBUG);

				// ShowOtherLoginMode 的值會帶入登入網址的 third_party 參數
				String strOtherLoginMode = "";
				// When the map is null, empty, or lacks the key, third_party is sent empty, which
				// the log message treats as showing every login method.
				if (f_csHashMapParams != null && !f_csHashMapParams.isEmpty()
						&& f_csHashMapParams.containsKey("ShowOtherLoginMode")) {
					strOtherLoginMode = f_csHashMapParams
							.get("ShowOtherLoginMode");
				} else {
					General.log(TAG,
							"因為 ShowOtherLoginMode 設定為 null 或為空，因此登入方法全開",
							General.LOG_TYPE.INFO);
					strOtherLoginMode = "";
				}

				// ReLogin > true : 若 WebView 已存在則清除 Cookie > false ：不清除 Cookie
				boolean bClearCookie = false;

				if (f_csHashMapParams != null && !f_csHashMapParams.isEmpty()
						&& f_csHashMapParams.containsKey("ReLogin")) {
					// Only true or false, in any letter case, is accepted, and Boolean.valueOf
					// also ignores case. For example, TRUE gives true, while yes is logged and
					// gives false.
					if (f_csHashMapParams.get("ReLogin")
							.equalsIgnoreCase("false")
							|| f_csHashMapParams.get("ReLogin")
									.equalsIgnoreCase("true")) {
						bClearCookie = Boolean
								.valueOf(f_csHashMapParams
										.get("ReLogin"));
					} else {
						General.log(TAG, "ReLogin 設定為  "
								+ f_csHashMapParams.get("ReLogin")
								+ " 並非 false 或 true 因此不重新登入",
								General.LOG_TYPE.INFO);
						bClearCookie = false;
					}
				} else {
					General.log(TAG, "因為 ReLogin 設定為 null 或為空，因此不重新登入",
							General.LOG_TYPE.INFO);
					bClearCookie = false;
				}

				// A separate flag from the Gametower feature. Without the WebView feature the flow
				// cannot show the page, so it ends with code 10.
				boolean bIsWebViewEnable = General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW);

				if (bIsWebViewEnable) {
					// The first Login's Context creates the shared view, and later calls reuse it
					// while the main Activity it was built on is still the game's; a new main
					// Activity gets a new view. Cookies are cleared only when the view is reused,
					// so a newly created view never clears them.
					if (m_csWebView == null || m_csWebView.csWeb.getContext() != General.getMainActivity()) {
						// 創立 VigorWebView
						m_csWebView = new VigorWebView(f_context);
					} else {
						// VigorWebView 已存在且要求重新登入時清除 Cookie
						if (bClearCookie == true) {
							General.log(TAG, "gt 登入清除 Cookie ",
									General.LOG_TYPE.DEBUG);
							// Runs only on a reused view with ReLogin true, so the next page load
							// starts without the earlier session's cookies.
							m_csWebView.ClearAllCookie();
						}
					}
				} else {
					General.log(
							TAG,
							"[Login] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 改為 1",
							General.LOG_TYPE.ERROR);
					// The callback was already stored above, so this error, like all later ones,
					// goes through the shared field.
					m_csGametowerSDKCallback
							.onError("10",
									"[GametowerSDK.Login]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 改為 1");
					return;
				}

				// 設定 WebViewClient
				VigorWebViewClient csVigorWebViewClient = new VigorWebViewClient(
						m_csWebView.csWeb) {
					// 是否已處理過授權結果
					boolean bOauthComplete = false;

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// The view is made visible on every page start, so it appears as soon as
						// the first authorization page begins to load.
						view.setVisibility(View.VISIBLE);
						General.log(TAG, "onPageStarted",
								General.LOG_TYPE.VERBOSE);
						General.log(TAG, "url:" + url,
								General.LOG_TYPE.VERBOSE);

						// Example: a redirect ending in ?code=abc&state= followed by this call's
						// UUID matches. A redirect where code is not the first query parameter
						// (…&code=…) does not contain ?code= and is ignored here. The flag stops a
						// second exchange if the same redirect starts loading again.
						if (url.contains("?code=") && !bOauthComplete
								&& url.contains(strState)) {
							// The view is hidden and its timer stopped, then about:blank is
							// loaded. That load fires onPageStarted again, but its URL has neither
							// ?code= nor error=, so neither branch runs.
							m_csWebView.removeView();
							m_csWebView.timerStop();
							m_csWebView.loadUrl("about:blank");

							// getQueryParameter returns the decoded value. getAccessToken encodes
							// it again when it places it in the token URL.
							Uri csUri = Uri.parse(url);
							String strAuthCode = csUri
									.getQueryParameter("code");

							General.log(TAG, "成功取得授權碼",
									General.LOG_TYPE.DEBUG);

							// 已取得授權結果，之後不再處理
							bOauthComplete = true;

							// A redirect that matched but has an empty code still ends the
							// attempt. The flag is already set, so later page starts cannot retry
							// the exchange.
							if (General.isNullOrEmpty(strAuthCode)) {
								General.log(TAG,
										"請求授權碼成功，但授權碼為空\n回傳網址:" + url,
										General.LOG_TYPE.ERROR);
								General.checkLogger(
										new LoggerMessage(
												"[GametowerSDK - Login] 請求授權碼成功，但授權碼為空\n回傳網址:"
														+ url, null),
										General.LOGGER_TYPE.ERROR,
										"801001");
								m_csGametowerSDKCallback
										.onError(
												"801001",
												"請求授權碼成功，但授權碼為空\n回傳網址:" + url);
								return;
							} else {
								// Hands control to the HTTP chain. From here on, the result comes
								// from getAccessToken's and getUserID's callbacks, not from the
								// WebView.
								getAccessToken(strAuthCode);
							}
						} else if (url.contains("error=")) {
							// Unlike the success branch, the view is not sent to about:blank here;
							// it is only removed and its timer stopped.
							m_csWebView.removeView();
							m_csWebView.timerStop();
							Uri csUri = Uri.parse(url);
							String strErrorCode = csUri
									.getQueryParameter("error");

							General.log(TAG,
									"GametowerSDK 登入失敗 : " + strErrorCode,
									General.LOG_TYPE.ERROR);
							bOauthComplete = true;
							// Gametower 發生 Error 這邊提供 ErrorCode
							m_csGametowerSDKCallback
									.onError(
											"801002",
											strErrorCode);

							// The caller has already been told. The network check decides only
							// whether the failure is also sent to the remote logger under 201001.
							if (NetworkMonitor.hasNetwork()) {
								General.log(
										TAG,
										"[GametowerSDK.Login] 登入失敗，錯誤原因:"
												+ strErrorCode
												+ "\n發生狀況的網址:" + url,
										General.LOG_TYPE.ERROR);
								String strOutMessage = "[GametowerSDK - Login] 登入失敗，錯誤原因:"
										+ strErrorCode + "\n發生狀況的網址:" + url;
								General.checkLogger(new LoggerMessage(
										strOutMessage, null),
										General.LOGGER_TYPE.ERROR,
										"201001");
							}
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						General.log(TAG, "onPageFinished",
								General.LOG_TYPE.VERBOSE);
						General.log(TAG, "url:" + url, General.LOG_TYPE.VERBOSE);
						// Stops the view's timer after every finished page, including pages that
						// are neither the redirect nor an error.
						m_csWebView.timerStop();
					};

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returning false lets the WebView load each URL itself, so redirects pass
						// through onPageStarted, where the code and error checks run.
						return false;
					}

					// Load errors are only logged and stop the timer. The caller gets no callback
					// from here, so only the button listener or a later redirect can end the
					// attempt.
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						General.log(TAG, "onReceivedError",
								General.LOG_TYPE.ERROR);
						General.log(TAG, "errorCode" + errorCode,
								General.LOG_TYPE.ERROR);
						General.log(TAG, "description" + description,
								General.LOG_TYPE.ERROR);
						General.log(TAG, "failingUrl" + failingUrl,
								General.LOG_TYPE.ERROR);
						m_csWebView.timerStop();
					};

					// Both branches cancel the request, so a page with a certificate error never
					// loads. When General.g_nEnvironment is 4, the error is also logged at ERROR
					// level and reported under 201002; otherwise it is only logged as a warning.
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						if (General.g_nEnvironment == 4) {
							General.log(TAG, "onReceivedSslError",
									General.LOG_TYPE.ERROR);
							General.log(
									TAG,
									"onReceivedSslError - SslErrorHandler = "
											+ handler.toString(),
									General.LOG_TYPE.ERROR);
							General.log(TAG, "onReceivedSslError - SslError = "
									+ error.toString(), General.LOG_TYPE.ERROR);
							String strOutMessage = "[GametowerSDK - onReceivedSslError] 發生 SSL 錯誤 - SslError: "
									+ error
									+ "\nSslErrorHandler:+"
									+ handler
									+ "\nWebViewElement.java 裡的 onReceivedSslError";
							General.checkLogger(new LoggerMessage(
									strOutMessage, null),
									General.LOGGER_TYPE.ERROR,
									"201002");

							handler.cancel(); // Receive ssl error!!!
						} else {
							General.log(TAG, "onReceivedSslError",
									General.LOG_TYPE.WARN);
							General.log(
									TAG,
									"onReceivedSslError - SslErrorHandler = "
											+ handler.toString(),
									General.LOG_TYPE.WARN);
							General.log(TAG, "onReceivedSslError - SslError = "
									+ error.toString(), General.LOG_TYPE.WARN);
							handler.cancel();
						}
					};

					// Left empty, so loading resources triggers no logging or checks.
					@Override
					public void onLoadResource(WebView view, String url) {
					};
				};

				// The client is attached before loadUrl below, so the first page start of the
				// authorization page already reaches these overrides.
				m_csWebView.setWebViewClient(csVigorWebViewClient);

				// 點擊 WebView 的返回按鈕時，通知呼叫端取消登入
				WebViewElement.IWebViewButtonListener listener = new WebViewElement.IWebViewButtonListener() {

					@Override
					public void onButtonClick() {
						// Reads the shared field when the button is clicked, so it reports to
						// whichever callback the most recent Login stored.
						m_csGametowerSDKCallback.onCancel();
					}
				};
				m_csWebView.setWebViewButtonListener(listener);

				// 如果要加入參數時，第一個參數需要用?其他需要用&
				String strUrlAddress = strOauthUrl
						+ "?response_type=code&client_id=" + m_strClientID
						+ "&redirect_uri=" + strRedirectUrl + "&scope="
						+ m_strOauthScope + "&state=" + strState
						+ "&third_party=" + strOtherLoginMode;

				General.log(TAG, "[Login] 載入 WebView 的 strLoadUrl = "
						+ strUrlAddress, General.LOG_TYPE.DEBUG);

				// Login returns right after this load starts; every outcome is delivered later
				// through the WebView client, the button listener or the HTTP callbacks.
				m_csWebView.loadUrl(strUrlAddress);
			}
		}
	}

	/**
	 * 使用 Authorization Code 取得 AccessToken
	 * 
	 * @param f_strAuthorizationCode
	 *            Authorization Code
	 */
	private static void getAccessToken(String f_strAuthorizationCode) {
		LinkedHashMap<String, String> csHashMapHeadParams = new LinkedHashMap<String, String>();

		CommonResult<String> vigorDomainResult = new CommonResult<String>();

		// An empty code is only logged and no callback fires. Login checks for an empty code
		// before calling, so this guards only other callers.
		if (General.isNullOrEmpty(f_strAuthorizationCode)) {
			General.log(TAG, "[getAccessToken] OauthCode 參數為空",
					General.LOG_TYPE.WARN);
		} else {
			// With no network the shared callback gets 13 and no request is made.
			if (!NetworkMonitor.hasNetwork()) {
				m_csGametowerSDKCallback
						.onError("13",
								"[GametowerSDK.getAccessToken] 無網路狀態");
				return;
			}
			// 取得 Vigor Server 環境
			if (!General.getVigorServerDomainFromEnvironment(
					General.g_strEnvironment, vigorDomainResult)) {
				General.log(TAG, "[getAccessToken] 取得連線的 Vigor Domain 異常",
						General.LOG_TYPE.ERROR);
				m_csGametowerSDKCallback
						.onError(
								vigorDomainResult.ErrorCode,
								"[GametowerSDK.getAccessToken]取得連線的 Vigor Domain 異常。額外訊息:"
										+ vigorDomainResult.ErrorMessage);
				return;
			} else {
				if (General
						.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER) == false) {
					General.log(
							TAG,
							"若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
							General.LOG_TYPE.WARN);
					m_csGametowerSDKCallback
							.onError("14",
									"[GametowerSDK.getAccessToken]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
					return;
				} else {
					// Two substitutions: the Vigor domain replaces .{ServerDomain} together with
					// its dot, then {Code} takes the encoded authorization code. The log below
					// records strTempUrl, which still holds the {Code} placeholder.
					String strTempUrl = General.g_strTokenUrl
							.replace(".{ServerDomain}",
									vigorDomainResult.tResult);
					String strUrl = strTempUrl.replace("{Code}",
							Uri.encode(f_strAuthorizationCode));

					VigorHttpConnect csVigorHttpUrlConnect = null;
					// Both configured values must be positive; otherwise both timeouts fall back
					// to 10000. For example, a connect timeout of 5000 with a read timeout of 0
					// gives 10000 and 10000.
					if (General.g_nConnectTimeout > 0
							&& General.g_nReadTimeout > 0) {
						csVigorHttpUrlConnect = new VigorHttpConnect(
								General.g_nConnectTimeout,
								General.g_nReadTimeout,
								"GametowerSDK - getAccessToken");
					} else {
						csVigorHttpUrlConnect = new VigorHttpConnect(
								10000,
								10000,
								"GametowerSDK - getAccessToken");
					}
					csVigorHttpUrlConnect
							.setSSLSocketFactory(General
									.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
					// 記錄尚未帶入授權碼的網址
					General.log(TAG, "[getAccessToken] strUrl = " + strTempUrl,
							General.LOG_TYPE.DEBUG);
					// A GET with no headers and no body; the code travels only in the URL. The
					// response arrives in onComplete, which continues the chain or reports the
					// failure.
					csVigorHttpUrlConnect.Connect(strUrl,
							false,
							General.CONNECT_METHOD.GET, null, null,
							General.ENCRYPTION_TYPE.HMACSHA256,
							new HttpsURLConnect.IHttpsUrlRequestCallback() {
								@Override
								public void onComplete(
										General.CancelableResult f_eResult,
										int f_nStatusCode,
										String f_strResultData,
										String f_strErrorMessage) {
									// Only SUCCESS and ERROR are handled by name. Any other
									// result, CANCEL included, falls to default and reports code
									// 0, where getUserID would call onCancel instead.
									switch (f_eResult) {
									case SUCCESS:
										JSONObject csJsonObject = General
												.stringToJson(f_strResultData);
										// A body that does not parse as JSON, including an empty
										// one, reports 11 even when the HTTP status was 2xx.
										if (csJsonObject == null) {
											General.log(
													TAG,
													"[getAccessToken] 回傳結果並非 json 格式 或 為空",
													General.LOG_TYPE.ERROR);
											String strOutMessage = "[GametowerSDK - getAccessToken] 回傳結果並非 json 格式 或 為空\n\nResultData:"
													+ f_strResultData;
											General.checkLogger(
													new LoggerMessage(
															strOutMessage, null),
													General.LOGGER_TYPE.ERROR,
													"11");
											m_csGametowerSDKCallback
													.onError(
															"11",
															strOutMessage);
										} else {
											// Success needs both conditions. For example, status
											// 200 with a ResultCode that getResultCodeForSDK does
											// not map to 1 goes to the failure branch, as does a
											// 500 with a mapped code of 1.
											String strResultCode = csJsonObject
													.optString("ResultCode");
											// 正常HTTP狀態碼為200-299
											if (f_nStatusCode >= 200
													&& f_nStatusCode < 300
													&& General
															.getResultCodeForSDK(
																	General.VENDER.VIGOR,
																	strResultCode)
															.equalsIgnoreCase(
																	"1")) {
												General.log(
														TAG,
														"[getAccessToken]取得Gametower的AccessToken成功",
														General.LOG_TYPE.INFO);

												// 解出Result物件裡的 access_token
												JSONObject result = csJsonObject
														.optJSONObject("Result");
												// The token is read from the nested Result object,
												// not the top level. getUserID, by contrast, reads
												// user_id from the top level of its response.
												String strAccessToken = result
														.optString("access_token");

												// An empty token ends the chain with 10, before
												// anything is stored, so no empty token reaches
												// setGametowerAccessToken.
												if (General
														.isNullOrEmpty(strAccessToken)) {
													String errorMsg = "[GametowerSDK - getAccessToken] 參數錯誤，請求AccessToken成功，但AccessToken為空，GameTowerSDK.java 裡的 getAccessToken\n回傳內容:"
															+ f_strResultData;
													General.log(TAG, errorMsg,
															General.LOG_TYPE.ERROR);
													General.checkLogger(
															new LoggerMessage(
																	errorMsg,
																	null),
															General.LOGGER_TYPE.ERROR,
															"10");
													m_csGametowerSDKCallback
															.onError(
																	"10",
																	errorMsg);
													return;
												}

												// 設定 Gametower Access Token
												General.setGametowerAccessToken(strAccessToken);

												// The next step reports through the same shared
												// callback, so Login's caller gets onSuccess only
												// after this second request succeeds.
												getUserID(strAccessToken);
											} else {
												General.log(
														TAG,
														"[getAccessToken] f_nStatusCode = "
																+ f_nStatusCode,
														General.LOG_TYPE.ERROR);
												General.log(
														TAG,
														"[getAccessToken] 回傳內容 = "
																+ f_strResultData,
														General.LOG_TYPE.ERROR);
												General.log(
														TAG,
														"[getAccessToken] 錯誤訊息 = "
																+ f_strErrorMessage,
														General.LOG_TYPE.ERROR);

												CommonResult csResult = new CommonResult();

												// getConnectFailMessage fills csResult's code and
												// message from the response body and status, and
												// that code is used for both the logger and the
												// callback.
												General.getConnectFailMessage(
														"[GametowerSDK - getAccessToken]",
														General.g_strMaintain_gametower_Member,
														f_strResultData,
														f_nStatusCode, csResult);

												General.checkLogger(
														new LoggerMessage(
																csResult.ErrorMessage,
																null),
														General.LOGGER_TYPE.ERROR,
														csResult.ErrorCode);

												// Code 1009003 is logged and sent to the remote
												// logger, but the caller gets no onError for it.
												if (!csResult.ErrorCode.equalsIgnoreCase("1009003")) {
													m_csGametowerSDKCallback
															.onError(
																	csResult.ErrorCode,
																	csResult.ErrorMessage);
												}
											}
										}
										break;
									case ERROR:
										General.log(TAG,
												"[getAccessToken] 取得Gametower的AccessToken失敗",
												General.LOG_TYPE.VERBOSE);
										// The three ERROR outcomes: an empty message gives 104003,
										// a message containing SocketTimeoutException gives
										// 104004, and any other message gives 104003. Each is also
										// sent to the remote logger.
										if (General
												.isNullOrEmpty(f_strErrorMessage)) {
											General.log(
													TAG,
													"[getAccessToken]取得Gametower的AccessToken時發生連線錯誤但錯誤訊息為空",
													General.LOG_TYPE.ERROR);
											String errorMsg = "[GametowerSDK - getAccessToken]取得Gametower的AccessToken時發生連線錯誤但錯誤訊息為空\nGameTowerSDK.java 裡的 getAccessToken\n額外訊息:"
													+ f_strErrorMessage;
											m_csGametowerSDKCallback
													.onError(
															"104003",
															errorMsg);
											General.checkLogger(
													new LoggerMessage(errorMsg,
															null),
													General.LOGGER_TYPE.ERROR,
													"104003");
										} else {
											General.log(
													TAG,
													"[getAccessToken] StatusCode = "
															+ f_nStatusCode,
													General.LOG_TYPE.ERROR);
											General.log(
													TAG,
													"[getAccessToken] ResultData = "
															+ f_strResultData,
													General.LOG_TYPE.ERROR);

											if (f_strErrorMessage
													.contains("SocketTimeoutException")) {
												General.log(
														TAG,
														"[getAccessToken] 取得Gametower的AccessToken時連線發生逾時",
														General.LOG_TYPE.ERROR);
												String errorMsg = "[GametowerSDK - getAccessToken]取得Gametower的AccessToken時連線發生逾時\nGameTowerSDK.java 裡的 getAccessToken\n額外訊息:"
														+ f_strErrorMessage;
												m_csGametowerSDKCallback
														.onError(
																"104004",
																errorMsg);
												General.checkLogger(
														new LoggerMessage(
																errorMsg, null),
														General.LOGGER_TYPE.ERROR,
														"104004");
											} else {
												General.log(
														TAG,
														"[getAccessToken]取得Gametower的AccessToken時發生連線問題",
														General.LOG_TYPE.ERROR);
												String errorMsg = "[GametowerSDK - getAccessToken]取得Gametower的AccessToken時發生連線問題\nGameTowerSDK.java 裡的 getAccessToken\n額外訊息:"
														+ f_strErrorMessage;
												m_csGametowerSDKCallback
														.onError(
																"104003",
																errorMsg);
												General.checkLogger(
														new LoggerMessage(
																errorMsg, null),
														General.LOGGER_TYPE.ERROR,
														"104003");
											}
										}
										break;
									default:
										General.log(
												TAG,
												"[getAccessToken] 連線回傳非預期的回傳結果\n錯誤訊息:"
														+ f_strErrorMessage,
												General.LOG_TYPE.ERROR);
										// The message combines the result data, the tag, a line
										// number read from the current thread's stack trace, and
										// the error text. This path calls no remote logger.
										String strOutMessage = "[getAccessToken] 連線還傳非預期的回傳結果\n\nResultData:"
												+ f_strResultData
												+ "\n\n["
												+ TAG
												+ "]"
												+ Thread.currentThread()
														.getStackTrace()[2]
														.getLineNumber()
												+ "\n錯誤訊息:"
												+ f_strErrorMessage;
										m_csGametowerSDKCallback
												.onError(
														"0",
														strOutMessage);
										break;
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 取得 User ID
	 * 
	 * @param f_strAccessToken
	 *            AccessToken
	 */
	public static void getUserID(String f_strAccessToken) {
		// The form body is built before the token is checked. It asks only for the user_id field,
		// unlike getUserLoginToken, which asks for user_login_token from the same URL.
		JSONObject csJSONObject = new JSONObject();
		Map<String, String> csHashMapHeadParams = new HashMap<String, String>();
		String strUrl = General.g_strUserDataUrl;
		CommonResult<String> gtwDomainResult = new CommonResult<String>();

		csHashMapHeadParams.put("Content-Type",
				"application/x-www-form-urlencoded");

		csJSONObject = General.valuePutJson(csJSONObject, "access_token",
				f_strAccessToken);
		csJSONObject = General.valuePutJson(csJSONObject, "fields", "user_id");

		// An empty token is only logged and no callback fires, so a caller waiting on Login's
		// callback hears nothing for this case.
		if (General.isNullOrEmpty(f_strAccessToken)) {
			General.log(TAG, "[getUserID] AccessToken 參數為空",
					General.LOG_TYPE.WARN);
		} else {
			if (!NetworkMonitor.hasNetwork()) {
				m_csGametowerSDKCallback
						.onError("13",
								"[getUserID] 無網路狀態");
				return;
			}

			// 取得 gametower 伺服器環境
			if (!General.getGTWServerDomainFromEnvironment(
					General.g_strEnvironment, gtwDomainResult)) {
				General.log(TAG, "[getUserID] 取得連線的 gametower Domain 異常",
						General.LOG_TYPE.ERROR);
				m_csGametowerSDKCallback
						.onError(
								gtwDomainResult.ErrorCode,
								"[GametowerSDK.getUserID]取得連線的 gametower Domain 異常。額外訊息:"
										+ gtwDomainResult.ErrorMessage);
			} else {
				if (General
						.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER) == false) {
					General.log(
							TAG,
							"[getUserID] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
							General.LOG_TYPE.WARN);
					m_csGametowerSDKCallback
							.onError("14",
									"[GametowerSDK.getUserID]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
				} else {

					VigorHttpConnect csVigorHttpUrlConnect = null;
					if (General.g_nConnectTimeout > 0
							&& General.g_nReadTimeout > 0) {
						csVigorHttpUrlConnect = new VigorHttpConnect(
								General.g_nConnectTimeout,
								General.g_nReadTimeout,
								"GametowerSDK - getUserID");
					} else {
						csVigorHttpUrlConnect = new VigorHttpConnect(
								10000,
								10000,
								"GametowerSDK - getUserID");
					}

					strUrl = strUrl.replace(".{ServerDomain}",
							gtwDomainResult.tResult);
					csVigorHttpUrlConnect
							.setSSLSocketFactory(General
									.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
					General.log(TAG, "[getUserID] strUrl:" + strUrl,
							General.LOG_TYPE.INFO);
					// 不記錄 access_token
					General.log(TAG, "[getUserID] postdata fields:" + csJSONObject.optString("fields"),
							General.LOG_TYPE.INFO);
					// A form POST: the header map sets the form content type and the JSON object
					// supplies the access_token and fields values. The response arrives in
					// onComplete below.
					csVigorHttpUrlConnect.Connect(strUrl,
							false, General.CONNECT_METHOD.POST_FORM,
							csHashMapHeadParams, csJSONObject,
							General.ENCRYPTION_TYPE.HMACSHA256,
							new HttpsURLConnect.IHttpsUrlRequestCallback() {
								@Override
								public void onComplete(
										General.CancelableResult f_eResult,
										int f_nStatusCode,
										String f_strResultData,
										String f_strErrorMessage) {
									switch (f_eResult) {
									case SUCCESS:
										JSONObject csJsonObject = General
												.stringToJson(f_strResultData);
										// A body that does not parse gives 801006. The message
										// carries the result's enum name, not the body, and
										// nothing is sent to the remote logger.
										if (csJsonObject == null) {
											General.log(
													TAG,
													"[getUserID] 回傳結果並非 json 格式 或 為空",
													General.LOG_TYPE.ERROR);
											String strOutMessage = "[GametowerSDK.getUserID] 回傳結果並非 json 格式 或 為空\nresult:"
													+ f_eResult;
											m_csGametowerSDKCallback
													.onError(
															"801006",
															strOutMessage);
										} else {
											// Any 2xx status counts as success here. No ResultCode
											// mapping is checked, unlike getAccessToken.
											if ((f_nStatusCode >= 200)
													&& (f_nStatusCode < 300)) {
												General.log(
														TAG,
														"[getUserID] resultdata:"
																+ csJsonObject,
														General.LOG_TYPE.INFO);

												String strUserID = csJsonObject
														.optString("user_id");
												// An empty user_id ends the flow with 801005 even
												// though the status was 2xx.
												if (General
														.isNullOrEmpty(strUserID)) {
													String strOutMessage = "[GametowerSDK - getUserID] 請求UserID成功，但UserID為空\n回傳內容:"
															+ f_strResultData;
													General.log(
															TAG,
															strOutMessage,
															General.LOG_TYPE.ERROR);
													General.checkLogger(
															new LoggerMessage(
																	strOutMessage,
																	null),
															General.LOGGER_TYPE.ERROR,
															"11");
													m_csGametowerSDKCallback
															.onError(
																	"801005",
																	strOutMessage);
													return;
												} else {
													// The final success point of the Login chain: the
													// caller's onSuccess runs with the user ID.
													m_csGametowerSDKCallback
															.onSuccess(strUserID);
												}
											} else {
												General.log(
														TAG,
														"[getUserID] StatusCode = "
																+ f_nStatusCode,
														General.LOG_TYPE.ERROR);
												General.log(
														TAG,
														"[getUserID] 錯誤訊息 = "
																+ f_strResultData,
														General.LOG_TYPE.ERROR);
												String strOutMessage = "[GametowerSDK.getUserID] 錯誤訊息:"
														+ f_strResultData;

												m_csGametowerSDKCallback
														.onError(
																"801006",
																strOutMessage);
											}
										}
										break;
									case CANCEL:
										// A cancelled request uses onCancel, the same method the
										// WebView button triggers, so the caller cannot tell the
										// two apart.
										m_csGametowerSDKCallback.onCancel();
										break;
									// The error is classified as in getAccessToken: 104004 for a
									// SocketTimeoutException message and 104003 for an empty or
									// other message, each also sent to the remote logger.
									case ERROR:
										General.log(TAG,
												"[getUserID] 取得Gametower的AccessToken失敗",
												General.LOG_TYPE.VERBOSE);
										if (General
												.isNullOrEmpty(f_strErrorMessage)) {
											General.log(
													TAG,
													"[getUserID] 發生連線錯誤但錯誤訊息為空",
													General.LOG_TYPE.ERROR);
											String strOutMessage = "[GametowerSDK - getUserID]取得Gametower的AccessToken 時發生連線錯誤但錯誤訊息為空\nGameTowerSDK.java 裡的 getAccessToken\n額外訊息:"
													+ f_strErrorMessage;
											m_csGametowerSDKCallback
													.onError(
															"104003",
															strOutMessage);
											General.checkLogger(
													new LoggerMessage(
															strOutMessage, null
															),
													General.LOGGER_TYPE.ERROR,
													"104003");
										} else {
											General.log(
													TAG,
													"[getUserID] StatusCode = "
															+ f_nStatusCode,
													General.LOG_TYPE.ERROR);
											General.log(
													TAG,
													"[getUserID] ResultData = "
															+ f_strResultData,
													General.LOG_TYPE.ERROR);

											if (f_strErrorMessage
													.contains("SocketTimeoutException")) {
												General.log(
														TAG,
														"[getUserID] 連線發生逾時",
														General.LOG_TYPE.ERROR);
												String strOutMessage = "[GametowerSDK.getUserID] 連線發生逾時\nGameTowerSDK.java 裡的 getUserID\n額外訊息:"
														+ f_strErrorMessage;
												m_csGametowerSDKCallback
														.onError(
																"104004",
																strOutMessage);
												General.checkLogger(
														new LoggerMessage(
																strOutMessage,
																null),
														General.LOGGER_TYPE.ERROR,
														"104004");
											} else {
												General.log(
														TAG,
														"[getUserID] 發生連線問題",
														General.LOG_TYPE.ERROR);
												String strOutMessage = "[GametowerSDK.getUserID] 發生連線問題\nGameTowerSDK.java 裡的 getUserID\n額外訊息:"
														+ f_strErrorMessage;
												m_csGametowerSDKCallback
														.onError(
																"104003",
																strOutMessage);
												General.checkLogger(
														new LoggerMessage(
																strOutMessage,
																null),
														General.LOGGER_TYPE.ERROR,
														"104003");
											}
										}
										break;
									default:
										General.log(
												TAG,
												"[getUserID] 非預期的回傳結果\n錯誤訊息:"
														+ f_strErrorMessage,
												General.LOG_TYPE.ERROR);
										String strOutMessage = "[GametowerSDK.getUserID] 非預期的回傳結果。\n錯誤訊息:"
												+ f_strErrorMessage;
										// The message passed here already contains the prefix
										// text, so the caller receives the prefix twice before the
										// error text.
										m_csGametowerSDKCallback
												.onError(
														"0",
														"getUserID 非預期的回傳結果\n錯誤訊息:"
																+ strOutMessage);
										break;
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 以 AccessToken 取得 User Login Token
	 * 
	 * @param f_strAccessToken
	 *            AccessToken
	 * @param f_csCallback
	 *            取回參數的回呼
	 */
	public static void getUserLoginToken(String f_strAccessToken,
			final General.ILoginTokenCallback f_csCallback) {
		// Unlike getUserID, the result goes to the callback passed in, so this can run apart from
		// Login with any access token the caller holds.
		String strUrl = General.g_strUserDataUrl;
		JSONObject csJSONObject = new JSONObject();
		CommonResult<String> gtwDomainResult = new CommonResult<String>();

		csJSONObject = General.valuePutJson(csJSONObject, "access_token",
				f_strAccessToken);

		csJSONObject = General.valuePutJson(csJSONObject, "fields",
				"user_login_token");

		Map<String, String> csHashMapHeadParams = new HashMap<String, String>();

		csHashMapHeadParams.put("Content-Type",
				"application/x-www-form-urlencoded");

		// The checks run in this order: empty token gives 10, disabled Gametower feature gives 14,
		// no network gives 13, then the Gametower domain lookup. Each failure reaches the given
		// callback, so every early exit reports.
		if (General.isNullOrEmpty(f_strAccessToken)) {
			General.log(TAG, "[getUserLoginToken] AccessToken 參數為空",
					General.LOG_TYPE.WARN);

			General.checkLogger(
					new LoggerMessage(
							"[GametowerSDK - getUserLoginToken] AccessToken 參數為空。額外訊息:"
									+ gtwDomainResult.ErrorMessage, null),
					General.LOGGER_TYPE.WARN, gtwDomainResult.ErrorCode);
			f_csCallback
					.onError("10",
							"[GametowerSDK - getUserLoginToken] AccessToken 參數為空");
		} else if (General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER) == false) {
			General.log(
					TAG,
					"[getUserLoginToken] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
					General.LOG_TYPE.ERROR);

			General.checkLogger(
					new LoggerMessage(
							"[GametowerSDK - getUserLoginToken] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
							null), General.LOGGER_TYPE.WARN,
					gtwDomainResult.ErrorCode);
			f_csCallback
					.onError("14",
							"[GametowerSDK - getUserLoginToken]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
		} else if (!NetworkMonitor.hasNetwork()) {
			f_csCallback
					.onError("13",
							"[GametowerSDK.getUserLoginToken] 無網路狀態");
		} else {
			// 取得 gametower 伺服器環境
			if (!General.getGTWServerDomainFromEnvironment(
					General.g_strEnvironment, gtwDomainResult)) {
				General.log(TAG, "[getUserLoginToken] 取得連線的 gametower Domain 異常",
						General.LOG_TYPE.ERROR);

				General.checkLogger(
						new LoggerMessage(
								"[GametowerSDK - getUserLoginToken] 取得連線的 gametower Domain 異常。額外訊息:"
										+ gtwDomainResult.ErrorMessage, null),
						General.LOGGER_TYPE.ERROR, gtwDomainResult.ErrorCode);
				f_csCallback
						.onError(
								gtwDomainResult.ErrorCode,
								"[GametowerSDK - getUserLoginToken] 取得連線的 Domain 異常。額外訊息:"
										+ gtwDomainResult.ErrorMessage);
				return;
			} else {
				VigorHttpConnect csVigorHttpUrlConnect;
				if (General.g_nConnectTimeout > 0
						&& General.g_nReadTimeout > 0) {
					csVigorHttpUrlConnect = new VigorHttpConnect(
							General.g_nConnectTimeout, General.g_nReadTimeout,
							"GametowerSDK - getUserLoginToken");
				} else {
					// 沒有設定則使用預設的連線時間
					csVigorHttpUrlConnect = new VigorHttpConnect(
							10000,
							10000,
							"GametowerSDK - getUserLoginToken");
				}

				strUrl = strUrl.replace(".{ServerDomain}",
						gtwDomainResult.tResult);
				csVigorHttpUrlConnect.setSSLSocketFactory(General
						.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
				General.log(TAG, "[getUserLoginToken] strUrl:" + strUrl,
						General.LOG_TYPE.INFO);
				// 不記錄 access_token
				General.log(TAG, "[getUserLoginToken] postdata fields:"
						+ csJSONObject.optString("fields"), General.LOG_TYPE.INFO);
				// The same form POST as getUserID, but the fields value asks for user_login_token.
				csVigorHttpUrlConnect.Connect(strUrl,
						false,
						General.CONNECT_METHOD.POST_FORM, csHashMapHeadParams,
						csJSONObject, General.ENCRYPTION_TYPE.HMACSHA256,
						new HttpsURLConnect.IHttpsUrlRequestCallback() {
							@Override
							public void onComplete(
									General.CancelableResult f_eResult,
									int f_nStatusCode, String f_strResultData,
									String f_strErrorMessage) {
								switch (f_eResult) {
								// Here the status is checked before the body is parsed. A non-2xx
								// reply reports 11 without parsing, and a 2xx reply with
								// unparsable JSON reports 801006.
								case SUCCESS:
									// 正常HTTP狀態碼為200-299
									if ((f_nStatusCode >= 200)
											&& (f_nStatusCode < 300)) {
										JSONObject csJsonObject = General
												.stringToJson(f_strResultData);
										if (csJsonObject == null) {
											General.log(
													TAG,
													"[getUserLoginToken] 回傳結果並非 json 格式 或 為空",
													General.LOG_TYPE.ERROR);
											String strMessage = "[GametowerSDK - getUserLoginToken] 回傳結果並非 json 格式 或 為空\n\nResultData:"
													+ f_strResultData;
											General.checkLogger(
													new LoggerMessage(
															strMessage, null),
													General.LOGGER_TYPE.ERROR,
													"801006");
											f_csCallback
													.onError(
															"801006",
															strMessage);
											return;
										}
										// 在正常的範圍底下則回傳取到的結果，不記錄 Login Token
										General.log(TAG,
												"[getUserLoginToken] resultdata received",
												General.LOG_TYPE.INFO);

										// The login token is read from the top level of the
										// response, and only a non-empty value reaches onSuccess.
										String strLoginToken = csJsonObject
												.optString("user_login_token");

										if (General
												.isNullOrEmpty(strLoginToken)) {
											General.checkLogger(
													new LoggerMessage(
															"[GametowerSDK - getUserLoginToken] 請求UserLoginToken成功，但LoginToken為空\n回傳內容:"
																	+ f_strResultData,
															null),
													General.LOGGER_TYPE.ERROR,
													"801005");
											f_csCallback
													.onError(
															"801005",
															"[GametowerSDK.getUserLoginToken] 請求UserLoginToken成功，但LoginToken為空");
											return;
										} else {
											f_csCallback
													.onSuccess(strLoginToken);
										}
									} else {
										General.log(
												TAG,
												"[getUserLoginToken] StatusCode = "
														+ f_nStatusCode,
												General.LOG_TYPE.ERROR);
										General.log(
												TAG,
												"[getUserLoginToken] 錯誤訊息 = "
														+ f_strResultData,
												General.LOG_TYPE.ERROR);
										String strOutMessage = "[GametowerSDK - getUserLoginToken] 錯誤訊息:"
												+ f_strResultData;
										General.checkLogger(
												new LoggerMessage(
														strOutMessage, null),
												General.LOGGER_TYPE.ERROR,
												"11");

										f_csCallback
												.onError(
														"11",
														strOutMessage);
									}
									break;
								// Every ERROR result reports 801006. Unlike the other requests, a
								// SocketTimeoutException gets no separate code here.
								case ERROR:
									if (General.isNullOrEmpty(f_strErrorMessage)) {
										General.log(
												TAG,
												"[getUserLoginToken]發生錯誤，但錯誤回傳為空",
												General.LOG_TYPE.ERROR);
										String strOutMessage = "[GametowerSDK - getUserLoginToken] 發生錯誤，但錯誤回傳為空";
										General.checkLogger(
												new LoggerMessage(
														strOutMessage, null),
												General.LOGGER_TYPE.ERROR,
												"801006");

										f_csCallback
												.onError(
														"801006",
														strOutMessage);
									} else {
										General.log(
												TAG,
												"[getUserLoginToken] 錯誤訊息 = "
														+ f_strErrorMessage,
												General.LOG_TYPE.ERROR);

										String strOutMessage = "[GametowerSDK - getUserLoginToken] 錯誤訊息:"
												+ f_strErrorMessage;
										General.checkLogger(
												new LoggerMessage(
														strOutMessage, null),
												General.LOGGER_TYPE.ERROR,
												"801006");

										f_csCallback
												.onError(
														"801006",
														strOutMessage);
									}
									break;
								// Any result other than SUCCESS or ERROR, including CANCEL,
								// reports 0 and is sent to the remote logger.
								default:
									General.log(
											TAG,
											"[getUserLoginToken] 非預期的回傳結果\n錯誤訊息:"
													+ f_strErrorMessage,
											General.LOG_TYPE.ERROR);
									String strOutMessage = "[GametowerSDK - getUserLoginToken] 非預期的回傳結果\n錯誤訊息:"
											+ f_strErrorMessage;

									General.checkLogger(
											new LoggerMessage(strOutMessage,
													null),
											General.LOGGER_TYPE.ERROR,
											"0");

									f_csCallback
											.onError(
													"0",
													strOutMessage);
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * GT Guest Login
	 * 
	 * @param f_strDeviceID
	 *            UUID 格式的 DeviceID
	 * @param f_csCallback
	 *            取回 LoginCode 的回呼
	 */
	public static void GuestLogin(String f_strDeviceID,
			final General.ILoginTokenCallback f_csCallback) {
		General.log(TAG, "[GametowerSDK - GuestLogin]", General.LOG_TYPE.INFO);
		String strUrl = General.g_strGT_GuestLogin_Url;
		Map<String, String> csHashMapHeadParams = new LinkedHashMap<String, String>();
		JSONObject csJSONObject = new JSONObject();

		// A null callback is only logged. Otherwise the checks run as: network (13), empty device
		// ID (10), and a device ID that General.isUUID rejects (10), before any domain lookup.
		if (f_csCallback == null) {
			General.log(TAG, "[GuestLogin] callback 為空", General.LOG_TYPE.WARN);
		} else if (!NetworkMonitor.hasNetwork()) {
			f_csCallback
					.onError("13",
							"[GametowerSDK - GuestLogin] 無網路狀態。");

		}

		else if (General.isNullOrEmpty(f_strDeviceID)) {
			General.log(TAG, "[GuestLogin] DeviceID 為空。",
					General.LOG_TYPE.WARN);
			f_csCallback
					.onError("10",
							"[GametowerSDK - GuestLogin] DeviceID 為空。");
		} else if (!General.isUUID(f_strDeviceID)) {
			General.log(TAG, "[GuestLogin] DeviceID 非 UUID 格式。",
					General.LOG_TYPE.WARN);
			f_csCallback
					.onError("10",
							"[GametowerSDK - GuestLogin] DeviceID 非 UUID 格式。");
		} else {
			CommonResult<String> csResult = new CommonResult<String>();
			// The guest request goes to the Vigor domain, like the token exchange, not to the
			// Gametower domain used for user data.
			if (!General.getVigorServerDomainFromEnvironment(
					General.g_strEnvironment, csResult)) {
				General.log(TAG, "[GuestLogin] 取得連線的 Vigor Domain 異常",
						General.LOG_TYPE.WARN);

				General.checkLogger(new LoggerMessage(
						"[GametowerSDK - GuestLogin] 取得連線的 Vigor Domain 異常。額外訊息:"
								+ csResult.ErrorMessage, null),
						General.LOGGER_TYPE.ERROR, csResult.ErrorCode);

				f_csCallback.onError(
						csResult.ErrorCode,
						"[GametowerSDK - GuestLogin] 取得連線的 Vigor Domain 異常\n額外訊息:"
								+ csResult.ErrorMessage);

			} else {
				if (General
						.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER) == false) {
					General.log(
							TAG,
							"[GuestLogin] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1",
							General.LOG_TYPE.ERROR);

					f_csCallback
							.onError("14",
									"[GametowerSDK - GuestLogin]若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");

				} else {
					String strRequestUrl = strUrl.replace(".{ServerDomain}",
							csResult.tResult);

					VigorHttpConnect csVigorHttpUrlConnect = null;

					if (General.g_nConnectTimeout > 0
							&& General.g_nReadTimeout > 0) {
						csVigorHttpUrlConnect = new VigorHttpConnect(
								General.g_nConnectTimeout,
								General.g_nReadTimeout,
								"GametowerSDK - GuestLogin");
					} else {
						// 沒有設定則使用預設的連線時間
						csVigorHttpUrlConnect = new VigorHttpConnect(
								10000,
								10000,
								"GametowerSDK - GuestLogin");
					}

					csVigorHttpUrlConnect.setSSLSocketFactory(General
							.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

					// The JSON body carries the game's product ID and the device ID, and the log
					// below records both.
					csJSONObject = General.valuePutJson(csJSONObject,
							"ProductID", General.g_strGameProductID);
					csJSONObject = General.valuePutJson(csJSONObject,
							"DeviceID", f_strDeviceID);

					General.log(TAG, "[GuestLogin] strUrl = " + strRequestUrl,
							General.LOG_TYPE.INFO);
					General.log(TAG, "[GuestLogin] costrPostData = "
							+ csJSONObject, General.LOG_TYPE.INFO);

					// Posted as JSON with no extra headers, unlike the form posts used for user
					// data.
					csVigorHttpUrlConnect.Connect(strRequestUrl,
							false,
							General.CONNECT_METHOD.POST_JSON, null,
							csJSONObject, General.ENCRYPTION_TYPE.HMACSHA256,
							new HttpsURLConnect.IHttpsUrlRequestCallback() {
								@Override
								public void onComplete(
										General.CancelableResult f_eResult,
										int nStatusCode,
										String strResultData,
										String f_strErrorMessage) {
									switch (f_eResult) {
									case SUCCESS:
										JSONObject csJsonObject = General
												.stringToJson(strResultData);

										if (csJsonObject == null) {
											General.log(TAG,
													"[GuestLogin] 回傳結果並非 json 格式 或 為空",
													General.LOG_TYPE.ERROR);
											String strOutMessage = "[GametowerSDK.GuestLogin] 回傳結果並非 json 格式 或 為空\nresult:"
													+ f_eResult;
											General.checkLogger(
													new LoggerMessage(
															strOutMessage, null
															),
													General.LOGGER_TYPE.ERROR,
													"11");
											f_csCallback
													.onError(
															"11",
															strOutMessage);
										} else {
											// 取出 ResultCode
											String strResultCode = csJsonObject
													.optString("ResultCode");

											// 回傳內容帶有 LoginCode，只記錄 ResultCode
											General.log(TAG,
													"[GuestLogin] ResultCode:"
															+ strResultCode,
													General.LOG_TYPE.INFO);

											// Success needs a 2xx status and a ResultCode that
											// getResultCodeForSDK maps to 1, the same rule as in
											// getAccessToken.
											if (nStatusCode >= 200
													&& nStatusCode < 300
													&& General
															.getResultCodeForSDK(
																	General.VENDER.VIGOR,
																	strResultCode)
															.equalsIgnoreCase(
																	"1")) {
												JSONObject result = csJsonObject
														.optJSONObject("Result");
												// loginCode is read from the nested Result object.
												// An empty value is sent to the remote logger as
												// 801005 but reported to the caller as 10.
												if (General
														.isNullOrEmpty(result
																.optString("loginCode"))) {
													General.log(TAG,
															"[GuestLogin] 取得的 LoginCode 為空",
															General.LOG_TYPE.ERROR);
													String strLog = "[GametowerSDK - GuestLogin] 呼叫成功，但取得的 LoginCode 為空\n回傳內容:"
															+ strResultData;
													General.checkLogger(
															new LoggerMessage(
																	strLog,
																	null),
															General.LOGGER_TYPE.ERROR,
															"801005");
													f_csCallback
															.onError(
																	"10",
																	"[GametowerSDK.GuestLogin] 取得的 LoginCode 為空");
												} else {
													General.log(
															TAG,
															"[GuestLogin] 已取得 LoginCode",
															General.LOG_TYPE.INFO);
													// The login code is passed to onSuccess but not
													// written to the log.
													f_csCallback
															.onSuccess(result
																	.optString("loginCode"));
												}
											} else {
												General.log(
														TAG,
														"[GuestLogin] StatusCode = "
																+ nStatusCode,
														General.LOG_TYPE.ERROR);
												General.log(
														TAG,
														"[GuestLogin] 回傳內容 = "
																+ strResultData,
														General.LOG_TYPE.ERROR);
												General.log(
														TAG,
														"[GuestLogin] 錯誤訊息 = "
																+ f_strErrorMessage,
														General.LOG_TYPE.ERROR);
												CommonResult csResult = new CommonResult();
												General.getConnectFailMessage(
														"[GametowerSDK - GuestLogin]",
														General.g_strMaintain_gametower_Member,
														strResultData,
														nStatusCode, csResult);
												General.checkLogger(
														new LoggerMessage(
																csResult.ErrorMessage,
																null),
														General.LOGGER_TYPE.ERROR,
														csResult.ErrorCode);
												// As in getAccessToken, code 1009003 is logged and
												// sent to the remote logger, but no callback fires.
												if (!csResult.ErrorCode
														.equalsIgnoreCase("1009003")) {
													f_csCallback
															.onError(
																	csResult.ErrorCode,
																	csResult.ErrorMessage);
												}
											
											}
										}
										break;
									case ERROR:
										General.log(TAG,
												"[GuestLogin] 連線異常",
												General.LOG_TYPE.ERROR);
										General.log(TAG,
												"[GuestLogin] strResultData = "
														+ strResultData,
												General.LOG_TYPE.ERROR);
										General.log(TAG,
												"[GuestLogin] f_strErrorMessage = "
														+ f_strErrorMessage,
												General.LOG_TYPE.ERROR);

										// The error code starts at 104003 and changes only for a
										// message containing SocketTimeoutException. An empty or
										// null message keeps 104003 and gets its own text.
										String strErrorMessage = "";
										String errorCode = "104003";

										if (!General
												.isNullOrEmpty(f_strErrorMessage)) {
											if (f_strErrorMessage
													.contains("SocketTimeoutException")) {
												strErrorMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線逾時\n額外訊息:"
														+ f_strErrorMessage;
												errorCode = "104004";
											} else {
												strErrorMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線問題\n額外訊息:"
														+ f_strErrorMessage;
											}
										} else {
											strErrorMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線錯誤但訊息為空。\n額外訊息:"
													+ f_strErrorMessage;
										}

										General.checkLogger(
												new LoggerMessage(
														strErrorMessage, null),
												General.LOGGER_TYPE.ERROR,
												errorCode);
										// After the remote logger call, the caller always receives
										// the chosen code and message for an ERROR result.
										f_csCallback.onError(errorCode,
												strErrorMessage);
										break;
									default:
										General.log(
												TAG,
												"[GuestLogin] 非預期的回傳結果\n錯誤訊息:"
														+ f_strErrorMessage,
												General.LOG_TYPE.ERROR);
										String strOutMessage = "[GametowerSDK.GuestLogin] 非預期的回傳結果\n額外訊息:"
												+ f_strErrorMessage;
										// Any other result, including CANCEL, reports 0 and calls
										// no remote logger.
										f_csCallback
												.onError(
														"0",
														strOutMessage);
										break;
									}
								}
							});
				}
			}
		}
	}

}
