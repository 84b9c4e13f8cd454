/*
 * The start: builds AppActivity under Robolectric with the backend stand-in serving on this machine and
 * the game-side stand-in (GameSide), then reads the event file (system property "events") line by line:
 *   event|data|value           the game's C++ side calls NativeHelper.CallFromCppEvent(event, data, value)
 *   wait <ms>                  the looper and the network threads run for ms
 *   gms                        the device has Google Play services
 *   uuid <text>                what getDeviceUUIDFromCpp answers from now on
 *   permission grant|deny      the user answers the last permission request
 *   dialog ok                  the user presses OK on the dialog on screen
 *   apk                        an APK has been downloaded and the user allows installs from this app
 *   result ok|cancel|<code> [name=value ...]   the activity the app started for a result ends so
 *   page <link id>             the user follows that link on the page the web view shows
 *   js <Method> [a|b|...]      the page's script calls window.VigorWebView.Method("a", "b", ...)
 *   broadcast boot|alarm       boot completed / the daily reminder's alarm goes off
 *   token <token>              Firebase hands the app a new push token
 *   push <title>|<body>        a Firebase message arrives ("push -" for one without a notification)
 *   gcm <text>                 a GCM broadcast with this "notification" extra arrives
 * Each NotifyToCpp(event, data, value) is printed as "NotifyToCpp event|data|value", each activity the app
 * starts as "startActivity <intent>", each notification it shows as "notification <title>|<text>"; at the end
 * each start-up step that the trace log kept, as "trace <id> <message>".
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.fensaria.vigor.gcm.GCMBroadcastReceiver;
import com.fensaria.vigor.gcm.GCMIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.notify.AlarmReceiver;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.class, PostingWebView.class}, instrumentedPackages = "org.cocos2dx.cpp")
public class GameStart {
    @Test
    public void start() throws Exception {
        GameSide.printer = System.out;
        Activity activity = Host.startApp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started " + activity.getClass().getName() + ", backend on port " + Host.backend().getPort());
        for (String strLine : Files.readAllLines(Paths.get(System.getProperty("events", "start-events.txt")), StandardCharsets.UTF_8)) {
            strLine = strLine.trim();
            if (strLine.isEmpty() || strLine.startsWith("#")) {
                continue;
            }
            System.out.println("> " + strLine);
            String[] rgstrWord = strLine.split(" ", 2);
            String strArg = rgstrWord.length > 1 ? rgstrWord[1] : "";
            switch (rgstrWord[0]) {
                case "wait":
                    Host.settle(Long.parseLong(strArg));
                    break;
                case "gms":
                    Host.installGooglePlayServices();
                    break;
                case "uuid":
                    GameSide.deviceUUID = strArg;
                    break;
                case "permission":
                    Host.answerPermission(activity, strArg.equals("grant"));
                    break;
                case "dialog":
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    break;
                case "apk":
                    File apk = new File(Environment.getExternalStorageDirectory(), "jalnovik/maruay99.apk");
                    apk.getParentFile().mkdirs();
                    // The downloaded package is only two bytes written here, so anything that
                    // reads it as a real APK archive will not find a complete package in it.
                    Files.write(apk.toPath(), new byte[] {'P', 'K'});
                    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
                    break;
                case "result":
                    answerActivity(activity, strArg.split(" "));
                    break;
                case "js":
                    String[] rgstrCall = strArg.split(" ", 2);
                    System.out.println("page call answered " + Host.callPage(rgstrCall[0],
                            rgstrCall.length > 1 ? rgstrCall[1].split("\\|", -1) : new String[0]));
                    break;
                case "page":
                    System.out.println("followed " + Host.followLink(strArg));
                    break;
                case "broadcast":
                    if (strArg.equals("boot")) {
                        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AlarmReceiver.class));
                    } else {
                        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
                    }
                    break;
                case "token":
                    FirebaseInstanceId.deliverToken(app, strArg);
                    break;
                case "push":
                    String[] rgstrText = strArg.split("\\|", 2);
                    FirebaseMessagingService.deliverMessage(app, new RemoteMessage(strArg.equals("-") ? null
                            : new RemoteMessage.Notification(rgstrText[0], rgstrText.length > 1 ? rgstrText[1] : "")));
                    break;
                case "gcm":
                    app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                            .setClass(app, GCMBroadcastReceiver.class).putExtra("notification", strArg));
                    Host.idle();
                    // the receiver hands the message on to GCMIntentService, which the system would run
                    Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
                    break;
                default:
                    String[] rgstrPart = strLine.split("\\|", 3);
                    Host.call(Integer.parseInt(rgstrPart[0]), rgstrPart.length > 1 ? rgstrPart[1] : "",
                            rgstrPart.length > 2 ? rgstrPart[2] : "");
                    break;
            }
            Host.idle();
            printWhatTheAppShowed(activity, app);
        }
        Host.settle(500);
        printWhatTheAppShowed(activity, app);
        for (JSONObject coStep : Host.backend().stored("eventReport").values()) {
            System.out.println("trace " + coStep.optString("id") + " " + coStep.optString("Msg"));
        }
    }

    private static final Set<Notification> s_setShown = Collections.newSetFromMap(new IdentityHashMap<>());

    private static void printWhatTheAppShowed(Activity f_csActivity, Application f_csApp) {
        Intent started;
        while ((started = shadowOf(f_csActivity).getNextStartedActivity()) != null) {
            System.out.println("startActivity " + started);
        }
        for (Notification notification : shadowOf((NotificationManager) f_csApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (s_setShown.add(notification)) {
                Bundle extras = notification.extras;
                System.out.println("notification " + extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void answerActivity(Activity f_csActivity, String[] f_rgstrArg) {
        int nResultCode = f_rgstrArg[0].equals("ok") ? Activity.RESULT_OK
                : f_rgstrArg[0].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(f_rgstrArg[0]);
        Intent csData = new Intent();
        for (int i = 1; i < f_rgstrArg.length; i++) {
            String[] rgstrPair = f_rgstrArg[i].split("=", 2);
            csData.putExtra(rgstrPair[0], rgstrPair[1].replace('+', ' '));
        }
        Intent started = Host.answerActivity(f_csActivity, nResultCode, csData);
        System.out.println("answered " + started.getComponent());
    }
}
