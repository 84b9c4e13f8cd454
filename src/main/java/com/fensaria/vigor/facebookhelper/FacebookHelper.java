/*
 * Wraps the Facebook SDK for login, logout, permission requests, Graph API calls and game-request
 * dialogs, and reports each outcome through IFacebookHelperCallback with string error codes.
 * initialize must run first. It builds the one CallbackManager that both the login callback and
 * the request dialog register on, starts a token tracker, and sets the flag that the public entry
 * points check. Login and requestPermissions store their callback in a shared field. The
 * LoginManager callback later answers whichever callback was stored last, after fetching the
 * user's id with a Graph me request, while graphAPI answers its own callback directly.
 */
package com.fensaria.vigor.facebookhelper;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper {
	public static final String TAG = "FacebookHelper";
	/**
	 * Updated from the login result and by the token tracker; getAccessToken and graphAPI read the
	 * SDK's current token instead of this field.
	 */
	private AccessToken m_csAccessToken;

	/**
	 * Set true only at the end of initialize; until then Login, Logout, graphAPI and both
	 * requestPermissions overloads answer with an error instead of calling the SDK.
	 */
	private boolean m_bIsInitialize = false;
	/**
	 * Target of the LoginManager callback registered in initialize; each Login or
	 * requestPermissions call overwrites it, so a later call redirects the result of an earlier
	 * login still in progress.
	 */
	private IFacebookHelperCallback m_csFacebookHelperCallback = null;

	public CallbackManager callbackManager;
	public AccessTokenTracker m_cAccessTokenTracker;

	public interface IFacebookHelperCallback {
		void onSuccess(String f_stResultJSONString);
		void onCancel();
		void onError(String f_stErrorCode, String f_stErrorMessage);
	}

	/**
	 * Must run before any other call: it creates callbackManager before registerRequest, which
	 * registers the dialog on it, and only sets m_bIsInitialize once both callbacks are in place.
	 */
	public void initialize() {
		// 先初始化 Facebook SDK
		FacebookSdk.sdkInitialize(General.getMainActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Login results arrive here: a success starts an asynchronous me request, and only that
		// request's completion answers m_csFacebookHelperCallback.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						General.log(TAG, "[initialize] 註冊 LoginManager Callback 成功", General.LOG_TYPE.DEBUG);
						m_csAccessToken = loginResult.getAccessToken();
						GraphRequest request = GraphRequest.newMeRequest(
								m_csAccessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										// A failed request has no JSON object, only its error.
										if (object == null) {
											if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onError("901001", response.getError().getErrorMessage());
											return;
										}
										General.log(TAG, object.toString(), General.LOG_TYPE.DEBUG);
										String str_id = object.optString("id");
										// On success only the id field is passed on, as a plain
										// string rather than the whole JSON text.
										if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onSuccess(str_id);
									}
								});
						// Limits the me request to the id and name fields; name only reaches the
						// debug log above.
						Bundle parameters = new Bundle();
						parameters.putString("fields", "id, name");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onError(FacebookException e) {
						General.log(TAG, "[initialize] 註冊 LoginManager Callback 失敗 : " + e, General.LOG_TYPE.ERROR);
						// Login failures, both here and from the me request, use code 901001.
						if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onError("901001", e.toString());
						General.checkLogger(new LoggerMessage("使用FB元件LoginManager發生錯誤", e) , General.LOGGER_TYPE.ERROR, "901001");
					}

					@Override
					public void onCancel() {
						General.log(TAG, "[initialize] 註冊 LoginManager Callback 取消 ", General.LOG_TYPE.DEBUG);
						if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onCancel();
					}
				});

		// Keeps m_csAccessToken in step with the SDK each time its current token changes.
		m_cAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				m_csAccessToken = currentAccessToken;
			}
		};

		registerRequest();

		m_bIsInitialize = true;
		General.log(TAG, "FacebookHelper " + "初始化完成", General.LOG_TYPE.VERBOSE);
	}

	/**
	 * 要求好友幫忙dialog
	 */
	GameRequestDialog m_csRequestDialog;

	/**
	 * callback註冊幫忙類別
	 */
	public void registerRequest() {
		m_csRequestDialog = new GameRequestDialog(General.getMainActivity());
		m_csRequestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}

				});
	}

	/**
	 * 呼叫幫忙dialog呼叫
	 */
	public void onClickRequestButton() {
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Come play this level with me")
				.build();
		// m_csRequestDialog is only set by registerRequest, which initialize calls, so this needs
		// initialize to have run.
		m_csRequestDialog.show(content);
	}

	/**
	 * 登入
	 * @param f_csCallback
	 */
	public void Login(IFacebookHelperCallback f_csCallback) {

		// Login always asks for these two read permissions through the array overload, which
		// repeats the null and initialization checks.
		String[] permissions = {"public_profile", "email"};

		if(f_csCallback == null) {
			General.log("FacebookHelper", "登入Fackbook錯誤，callback為空", General.LOG_TYPE.ERROR);
		} else {
			if(m_bIsInitialize == false) {
				// Stores the callback even on this error path, so it also becomes the target of
				// any later LoginManager result.
				m_csFacebookHelperCallback = f_csCallback;
				m_csFacebookHelperCallback.onError("901002", "Login，尚未初始化");
				General.checkLogger(new LoggerMessage("Login，尚未初始化", null), General.LOGGER_TYPE.ERROR,"901002");
			} else {
				m_csFacebookHelperCallback = f_csCallback;
				requestPermissions(permissions, f_csCallback);
			}
		}
	}

	/**
	 * 登出
	 */
	public void Logout(IFacebookHelperCallback f_csCallback) {
		if(f_csCallback == null) {
			General.log("FacebookHelper", "登出 Fackbook 錯誤，callback為空", General.LOG_TYPE.ERROR);
		} else {
			if(m_bIsInitialize == false) {
				// Logout reports code 15 when not initialized, unlike the 901002 used elsewhere,
				// and succeeds with an empty string right after logOut returns.
				f_csCallback.onError("15", "FacebookSDK 未被初始化");
			} else {
				LoginManager.getInstance().logOut();
				f_csCallback.onSuccess("");
			}
		}
	}

	/**
	 * 可以依照不同GraphAPI，傳入GraphPath, parameters, httpMethod, callback來使用GraphAPI功能
	 * @param f_stGraphPath, GraphPath
	 * @param f_csParameters, parameters
	 * @param f_csHttpMethod, httpMethod
	 * @param f_csCallback, callback
	 */
	public void graphAPI(String f_stGraphPath, Bundle f_csParameters, HttpMethod f_csHttpMethod, final IFacebookHelperCallback f_csCallback){
		if(f_csCallback == null) {
			General.log("FacebookHelper", "graphAPI錯誤，callback為空", General.LOG_TYPE.ERROR);
		}  else {
			if(m_bIsInitialize == false) {
				f_csCallback.onError("901002", "使用graphAPI時，尚未初始化");
				General.checkLogger(new LoggerMessage("使用graphAPI時，尚未初始化", null), General.LOGGER_TYPE.ERROR,"901002");
			} else {
				// Only the path is required; parameters and method go to GraphRequest as given.
				if(General.isNullOrEmpty(f_stGraphPath)) {
					General.log("FacebookHelper", "graphAPI，f_stGraphPath:參數為空", General.LOG_TYPE.ERROR);
					f_csCallback.onError("901002", "graphAPI，f_stGraphPath:參數為空");
				} else {
					// Authenticates with the SDK's current token at call time, not with
					// m_csAccessToken.
					GraphRequest request = new GraphRequest(
							AccessToken.getCurrentAccessToken(),
							f_stGraphPath,
							f_csParameters,
							f_csHttpMethod,
							new GraphRequest.Callback() {
								@Override
								public void onCompleted(GraphResponse response) {
									General.log(TAG, "graphAPI response : " + response, General.LOG_TYPE.DEBUG);
									// Graph errors carry code 901004 and the error's text;
									// otherwise the callback gets the response's JSON object
									// serialized to a string.
									if(response.getError() != null) {
										f_csCallback.onError("901004", response.getError().toString());
										General.checkLogger(new LoggerMessage("使用graphAPI時，發生錯誤:" + response.getError().toString(), null), General.LOGGER_TYPE.ERROR,"901004");
									} else {
										f_csCallback.onSuccess(response.getJSONObject().toString());
									}
								}
							}
					);
					request.executeAsync();
				}
			}
		}
	}

	/**
	 * 單一permission，要登入Fackbook，需要輸入permission確定需要的權限
	 * @param f_strPermission
	 * @param f_csCallback
	 */
	public void requestPermissions(String f_strPermission, IFacebookHelperCallback f_csCallback) {
		if(f_csCallback == null) {
			General.log("FacebookHelper", "登入Fackbook錯誤，callback為空", General.LOG_TYPE.ERROR);
		} else {
			if(m_bIsInitialize == false) {
				m_csFacebookHelperCallback = f_csCallback;
				m_csFacebookHelperCallback.onError("901002", "使用requestPermissions時，尚未初始化");
				General.checkLogger(new LoggerMessage("使用requestPermissions時，尚未初始化", null), General.LOGGER_TYPE.ERROR,"901002");
			} else {
				// An empty permission name is rejected with 901002 before any logout happens, so
				// the current session survives a bad argument.
				if(General.isNullOrEmpty(f_strPermission)) {
					General.log("FacebookHelper", "requestPermissions f_strPermissopn:參數為空", General.LOG_TYPE.ERROR);
					f_csCallback.onError("901002", "requestPermissions f_strPermissopn:參數為空");
				} else {
					m_csFacebookHelperCallback = f_csCallback;
					// 已有 access token 時先登出
					if(AccessToken.getCurrentAccessToken() != null) {
						// Clearing the current session first means the following login starts with
						// no session.
						LoginManager.getInstance().logOut();
					}
					// Arrays.asList wraps the single name into a one-element list; the result
					// comes back through the LoginManager callback from initialize, not through
					// f_csCallback directly.
					LoginManager.getInstance().logInWithReadPermissions(General.getMainActivity(), Arrays.asList(f_strPermission));
				}
			}
		}
	}

	/**
	 * Same flow as the single-name overload, but passes the whole array as the permission list.
	 */
	public void requestPermissions(String[] f_strPermission, IFacebookHelperCallback f_csCallback) {
		if(f_csCallback == null) {
			General.log("FacebookHelper", "登入Fackbook錯誤，callback為空", General.LOG_TYPE.ERROR);
		} else {
			if(m_bIsInitialize == false) {
				m_csFacebookHelperCallback = f_csCallback;
				m_csFacebookHelperCallback.onError("901002", "使用requestPermissions時，尚未初始化");
				General.checkLogger(new LoggerMessage("使用requestPermissions時，尚未初始化", null), General.LOGGER_TYPE.ERROR,"901002");
			} else {
				m_csFacebookHelperCallback = f_csCallback;
				// 已有 access token 時先登出
				if(AccessToken.getCurrentAccessToken() != null) {
					LoginManager.getInstance().logOut();
				}
				LoginManager.getInstance().logInWithReadPermissions(General.getMainActivity(), Arrays.asList(f_strPermission));
			}
		}
	}

	/**
	 * Reads the SDK's current token on each call, so it reflects logouts done through
	 * LoginManager.
	 */
	public AccessToken getAccessToken() {
		return AccessToken.getCurrentAccessToken();
	}
}
