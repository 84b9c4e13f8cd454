/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification
 * that opens the app, and logs messages without one as errors. onMessageReceived sets the shared
 * context, then sendNotification builds the notification on the channel from getChannelId, using
 * optional drawables that getResourceId looks up by name.
 */
package com.fensaria.vigor.firebasehelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;

public class PushNotificationMessagingService extends FirebaseMessagingService {

	public final static String TAG = "PushNotificationMessagingService";
	private final static String CHANNEL_ID = "vigor_push";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		// sendNotification reads this static context, and Firebase may start this service in a
		// process where Vigor never ran (GCMBroadcastReceiver sets it the same way).
		General.g_objContext = getApplicationContext();
		General.log(TAG, "onMessageReceived", General.LOG_TYPE.DEBUG);
		// Data-only messages have no notification part and are not displayed; they are logged with
		// code 10 instead.
		if (remoteMessage.getNotification() != null) {
			General.log(TAG, "Notification Body: " + remoteMessage.getNotification().getBody(), General.LOG_TYPE.DEBUG);
			General.log(TAG, "Notification Title: " + remoteMessage.getNotification().getTitle(), General.LOG_TYPE.DEBUG);

			sendNotification(remoteMessage);

		}else{
			sendErrorMessage("[PushNotificationMessagingService - onMessageReceived] " + "參數錯誤，推播回傳的 RemoteMessage.getNotification() 為 " + " null", null , "10");
		}
	}

	private void sendNotification(RemoteMessage remoteMessage) {
		//封包名稱
        String strPackageName = General.g_objContext.getPackageName();
        //取得整體包裝資訊
		PackageManager csPackageManager = General.g_objContext.getPackageManager();
		//取得app配置
		ApplicationInfo csInfo = General.g_objContext.getApplicationInfo();
		//回傳開啟該app的intent
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* 請求碼 */, csPackageManager.getLaunchIntentForPackage(strPackageName), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The large icon is set only if a drawable named pushnotification_largeicon exists, and
		// the small icon falls back to the app's icon when pushnotification_smallicon is absent,
		// since getIdentifier returns 0 for unknown names.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getChannelId(this));
		//假如有設定 Icon value ，則設定Icon資源
		if( getResourceId(General.g_objContext , "pushnotification_largeicon" , "drawable") != 0)
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources() , getResourceId(General.g_objContext , "pushnotification_largeicon" , "drawable")	));

		//假如有設定 Icon value ，則設定Icon資源
		if (General.g_objContext.getResources().getIdentifier("pushnotification_smallicon" , "drawable", General.g_objContext.getPackageName()) != 0)
			notificationBuilder.setSmallIcon(getResourceId(General.g_objContext ,"pushnotification_smallicon", "drawable"));
		else
            notificationBuilder.setSmallIcon(csInfo.icon);

		notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
		// Auto-cancel removes the notification once the user taps it.
		notificationBuilder.setAutoCancel(true);
		// Tapping opens the app's launch activity; request code 0 with FLAG_UPDATE_CURRENT makes
		// every notification share one PendingIntent, updated in place.
		notificationBuilder.setContentIntent(pendingIntent);

		NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0 means each new push replaces the one still shown instead of stacking.
		notificationManager.notify(0, notificationBuilder.build());
	}

	/**
	 * Creates the push notifications' channel, which Android 8 and later need to post them, and returns its id.
	 */
	public static String getChannelId(Context context) {
		// Channels exist only from Android 8 (API 26); below that the id is still returned and
		// NotificationCompat ignores it. Creating an existing channel id again only updates its
		// name rather than adding a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getPackageManager().getApplicationLabel(context.getApplicationInfo()), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return CHANNEL_ID;
	}

	/**
	 * Returns 0 when no resource of that name and type is in the app's package, which
	 * sendNotification uses as its not-present test.
	 */
	public static int getResourceId(Context context ,String identify,String type){
		return context.getResources().getIdentifier(identify, type, context.getPackageName());
	}

	/**
	 * Wraps the message and optional exception for General.checkLogger at error level;
	 * onMessageReceived passes a null exception.
	 */
	private void sendErrorMessage(String f_stLogMessage , Exception f_csException , String f_stErrorCode) {
		LoggerMessage csLoggerMessage = new LoggerMessage(f_stLogMessage , f_csException);
		General.checkLogger(csLoggerMessage, General.LOGGER_TYPE.ERROR, f_stErrorCode);
	}
}
