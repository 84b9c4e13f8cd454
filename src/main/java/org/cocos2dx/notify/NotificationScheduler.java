/*
 * Builds one alarm PendingIntent per target class with the fixed request code 100, so setting and
 * cancelling always address the same alarm. setReminder cancels that alarm and registers an
 * inexact daily wake-up broadcast to cls. showNotification posts under the same fixed id, so a new
 * reminder replaces the previous one.
 */
package org.cocos2dx.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnovik.Maruay99.R;

import java.util.Calendar;

/** Sets, cancels and shows the daily reminder. */
public class NotificationScheduler {
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    private static final String CHANNEL_ID = "daily_reminder";

    /** Sets a daily alarm at hour:min (tomorrow when that time has passed today) that reaches cls. */
    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);
        setcalendar.set(Calendar.MILLISECOND, 0);
        // Example: at 21:30 with hour 20 and min 0, today's 20:00 is not after now, so the first
        // alarm is tomorrow at 20:00; a time exactly equal to now also moves to tomorrow.
        if (!setcalendar.after(Calendar.getInstance())) {
            setcalendar.add(Calendar.DATE, 1);
        }

        // Cancelling first removes any earlier registration, so calling this again only changes
        // the time.
        cancelReminder(context, cls);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift delivery, so the reminder can arrive later than
        // hour:min.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context, cls));
    }

    public static void cancelReminder(Context context, Class<?> cls) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, cls);
        am.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so the next alarmIntent call creates a fresh
        // one.
        pendingIntent.cancel();
    }

    /** Shows the reminder; a tap opens cls. */
    public static void showNotification(Context context, Class<?> cls, String title, String content) {
        Intent notificationIntent = new Intent(context, cls);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of cls forward instead of stacking
        // a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, DAILY_REMINDER_REQUEST_CODE,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
    }

    private static PendingIntent alarmIntent(Context context, Class<?> cls) {
        // Matches earlier PendingIntents by target class and request code, which is how
        // setReminder and cancelReminder reach the same alarm.
        return PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, new Intent(context, cls),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
