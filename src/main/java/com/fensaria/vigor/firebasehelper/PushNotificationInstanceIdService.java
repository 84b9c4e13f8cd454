/*
 * Forwards each refreshed Firebase push token to the static listener on VigorPushNotification, or
 * reports through General.ErrorCallback when no listener is set.
 */
package com.fensaria.vigor.firebasehelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fensaria.vigor.General;

public class PushNotificationInstanceIdService extends FirebaseInstanceIdService {

	public static final String TAG = "PushNotificationInstanceIdService";

	@Override
	public void onTokenRefresh() {
		// getToken may return null while a token is still being generated, and the empty check
		// below treats that as an error.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		General.log(TAG, "pushNotification Token = " + refreshedToken, General.LOG_TYPE.DEBUG);

		// Four outcomes: a non-empty token goes to the listener's onSuccess, a null or empty one
		// to its onError, and with no listener either case falls back to General.ErrorCallback
		// under PUSHNOTIFICATION; all failures use code 10.
		if(!General.isNullOrEmpty(refreshedToken)){
			if(VigorPushNotification.m_csListener != null){
				VigorPushNotification.m_csListener.onSuccess(refreshedToken);
			}else{
				General.log(TAG,"[PushNotificationInstanceIdService] m_csListener 為空所以無法回傳 ", General.LOG_TYPE.DEBUG);
				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "10", "[PushNotificationInstanceIdService] m_csListener 為空所以無法回傳 ");
			}
		}else{
			if(VigorPushNotification.m_csListener != null){
				General.log(TAG, "[PushNotificationInstanceIdService] " + "從 Firebase 取得的推播 Token 為空", General.LOG_TYPE.ERROR);
				VigorPushNotification.m_csListener.onError("10", "[PushNotificationInstanceIdService] " + "從 Firebase 取得的推播 Token 為空");
			}else{
				General.log(TAG, "[PushNotificationInstanceIdService] " + "從 Firebase 取得的推播 Token 為空且 m_csListener 為空所以無法回傳", General.LOG_TYPE.DEBUG);
				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "10", "[PushNotificationInstanceIdService] " + "從 Firebase 取得的推播 Token 為空且 m_csListener 為空所以無法回傳");
			}
		}

	}
}
