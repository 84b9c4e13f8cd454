/*
 * An IntentService that turns an incoming push intent into a system notification.
 * GCMBroadcastReceiver starts it with a wakeful intent. onHandleIntent parses the notification
 * extra as JSON and takes its message field. sendNotification then posts a notification titled
 * with the app label that opens the app's launch activity, and the wake lock is released
 * afterwards.
 */
package com.fensaria.vigor.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.fensaria.vigor.General;
import com.fensaria.vigor.firebasehelper.PushNotificationMessagingService;
import com.fensaria.vigor.LoggerMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 接收推播訊息後發送訊息，透過系統通知視窗供使用者點選的服務。
 */
public class GCMIntentService extends IntentService {
    /**
     * Static, so ids keep rising across service instances within one process; incrementAndGet
     * makes the first id 1, and each post gets a new id, so earlier notifications are not
     * replaced.
     */
    private static AtomicInteger n_NotificationId = new AtomicInteger();

    public GCMIntentService() {
        super("GcmIntentService");
    }

    /**
     * 收到推播訊息後，所執行的內容。
     *
     * @param intent 推播訊息。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An intent with empty extras posts nothing but still reaches the wake-lock release below.
        if (!extras.isEmpty()) {
            String strNotification = intent.getStringExtra("notification");
            // A missing or empty notification extra is only reported to the logger with code 10;
            // the user sees nothing.
            if (General.isNullOrEmpty(strNotification)) {
                this.sendErrorMessage("[GCM - onHandleIntent] 參數錯誤，推播回傳的訊息裡 notification 裡面參數為空或 null \n GCMIntentService.java 裡的 onHandleIntent", null, "10");
            } else {
                JSONObject csNotificationObject = General.stringToJson(strNotification);
                // optString returns an empty string when message is absent, so a notification with
                // empty text is still posted.
                String strMessage = csNotificationObject.optString("message");
                this.sendNotification(strMessage);
            }
        }
        // Releases the wake lock taken by startWakefulService; every path through this method must
        // reach it.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * 發送訊息，透過系統通知視窗供使用者點選。
     *
     * @param strMsg 推播訊息。
     */
    private void sendNotification(String strMsg) {
        // Package and label come from the context saved by GCMBroadcastReceiver in its onReceive,
        // not from this service.
        String packageName = General.g_objContext.getPackageName();
        PackageManager packManager = General.g_objContext.getPackageManager();
        ApplicationInfo applicationInfo = General.g_objContext.getApplicationInfo();
        String appName = packManager.getApplicationLabel(applicationInfo).toString();
        Intent intent = packManager.getLaunchIntentForPackage(packageName);
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // which each post refreshes; FLAG_IMMUTABLE stops other apps from changing the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, PushNotificationMessagingService.getChannelId(this));
        // A lookup result of 0 means the drawable is absent, and the large icon is then left
        // unset.
        if (GCMIntentService.getResourceId(General.g_objContext, "pushnotification_largeicon","drawable") != 0) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), GCMIntentService.getResourceId(General.g_objContext, "pushnotification_largeicon","drawable")));
        }

        // Falls back to the application icon when no pushnotification_smallicon drawable exists.
        int id = General.g_objContext.getResources().getIdentifier("pushnotification_smallicon", "drawable", General.g_objContext.getPackageName());
        if(id != 0) {
            mBuilder.setSmallIcon(GCMIntentService.getResourceId(General.g_objContext, "pushnotification_smallicon","drawable"));
        } else {
            mBuilder.setSmallIcon(applicationInfo.icon);
        }

        mBuilder.setContentText(strMsg).setContentTitle(appName);
        // Tapping the notification dismisses it as it opens the app.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(n_NotificationId.incrementAndGet(), mBuilder.build());
    }

    /**
     * 從 Resource 資料夾裡取得參數指定資源的 ID。
     *
     * @param strResourceName Resource 名稱。
     * @return Resource ID，找不到時為 0。
     */
    public static int getResourceId(Context context, String strResourceName, String strType) {
        // getIdentifier returns 0 when no resource matches the name and type; callers test for 0.
        return context.getResources().getIdentifier(strResourceName, strType, context.getPackageName());
    }

    /**
     * Errors go to the logger only; no notification is shown for them.
     */
    private void sendErrorMessage(String strErrorMessage, Exception e, String strCheckLoggerCode) {
        LoggerMessage csLoggerMessage = new LoggerMessage(strErrorMessage, e);
        General.checkLogger(csLoggerMessage, General.LOGGER_TYPE.ERROR, strCheckLoggerCode);
    }
}
