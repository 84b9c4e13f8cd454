/*
 * Sends the game's C++-side events through Host.call with a NativeHelper.CppToJniEvent and checks
 * the answers that Host.waitFor picks up for each JniToCppEvent. It also checks the Android side
 * effects: backend records, analytics users and events, permission requests, started intents,
 * alarms, notifications, the clipboard and dialogs. Answers take the form "code|key|data", so
 * tests split them on the pipe with a limit of 3, which keeps any pipes inside the data. setUp
 * starts a fresh activity with Google Play services present, and tests that need Vigor start it
 * themselves.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.notify.AlarmReceiver;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import stubs.host.GameSide;
import stubs.host.Host;

/** The game's events as its C++ side sends them through NativeHelper, answered through AppActivity.NotifyToCpp. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class, instrumentedPackages = "org.cocos2dx.cpp")
public class GameEventsTest {
    private AppActivity m_csActivity;

    @Before
    public void setUp() {
        m_csActivity = Host.startApp();
        // Most analytics tests need the Play services package. One test removes it again to see
        // events dropped.
        Host.installGooglePlayServices();
    }

    @Test
    public void startUpAnswersTheGameSettingAndKeepsTheNewDeviceId() throws Exception {
        String strAnswer = Host.startVigor(m_csActivity);
        assertNotNull(strAnswer);
        // The third field of the init answer is the setting JSON, and its SDK_VIGOR_ENVIRONMENT
        // must be "1".
        JSONObject csSetting = new JSONObject(strAnswer.split("\\|", 3)[2]);
        assertEquals("1", csSetting.getString("SDK_VIGOR_ENVIRONMENT"));
        assertTrue(Host.backend().stored("device").containsKey(Vigor.getDeviceID()));
        assertEquals("127.0.0.1", General.g_strIP);
        assertTrue(m_csActivity.mVigorInited);
        assertTrue(Host.backend().stored("eventReport").values().stream()
                .anyMatch(step -> step.optString("id").equals("9000") && step.optString("Msg").equals("Run initialize")));
    }

    @Test
    public void startUpAgainKeepsTheSavedDeviceId() {
        assertNotNull(Host.startVigor(m_csActivity));
        String strDeviceID = Vigor.getDeviceID();
        int nDevices = Host.backend().stored("device").size();
        // A second start with a new activity must reuse the saved device ID. It must not register
        // another device, so the stored device count stays the same.
        assertNotNull(Host.startVigor(Host.startApp()));
        assertEquals(strDeviceID, Vigor.getDeviceID());
        assertEquals(nDevices, Host.backend().stored("device").size());
    }

    @Test
    public void startUpWithAnUnreadableDeviceIdFileMakesANewId() throws Exception {
        // Overwrites the saved device-ID file with text that is not JSON. Start-up must still
        // succeed and register an ID on the backend.
        Files.write(new File(m_csActivity.getFilesDir(), "Develop_DeviceUniqueID.json").toPath(), "not json".getBytes());
        assertNotNull(Host.startVigor(m_csActivity));
        assertTrue(Host.backend().stored("device").containsKey(Vigor.getDeviceID()));
    }

    @Test
    public void startUpWithoutProductIdAnswersInitFailWithItsCode() {
        // Start arguments without the product ID must make init fail.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorInitialize, "", Host.VIGOR_START.replace("Maruay99", ""));
        String strAnswer = Host.waitFor(NativeHelper.JniToCppEvent.JTCE_VigorInitFail, 5000);
        assertNotNull(strAnswer);
        // The answer must be code 23, then a numeric error code, then a non-empty message, and no
        // InitFinish may have been sent.
        assertTrue(strAnswer, strAnswer.matches("23\\|\\d+\\|.+"));
        assertNull(Host.waitFor(NativeHelper.JniToCppEvent.JTCE_VigorInitFinish, 0));
        // The custom event 1374 must be fired with the numeric code from the answer as its sub
        // value.
        String strFired = "FireCustomEvent: id=1374, sub=" + strAnswer.split("\\|")[1];
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(log -> log.msg.equals(strFired)));
    }

    @Test
    public void setUserInfoRecordsTheProductUserAndStartsTheAnalytics() {
        assertNotNull(Host.startVigor(m_csActivity));
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetUserInfo, "", "1001");
        // Gives the backend write time to finish. User 1001 must then be stored as the product
        // user and set as the user in both AppsFlyer and Firebase Analytics.
        Host.settle(1500);
        assertTrue(Host.backend().stored("productUser").values().stream().anyMatch(user -> user.optString("ProductUserID").equals("1001")));
        assertEquals("1001", AppsFlyerLib.getInstance().getCustomerUserId());
        assertEquals("1001", m_csActivity.mFirebaseAnalytics.getUserId());
    }

    @Test
    public void oneTimePasswordAnswersThePasswordTheServerGave() {
        assertNotNull(Host.startVigor(m_csActivity));
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorGetOtpREQ, "", "1001");
        String strAnswer = Host.waitFor(NativeHelper.JniToCppEvent.JTCE_VigorGetOptACK, 10000);
        assertNotNull(strAnswer);
        // The password is the second field of the answer, and it must appear in the otp record
        // that the backend stored.
        String strPassword = strAnswer.split("\\|", 3)[1];
        assertTrue(Host.backend().stored("otp").values().iterator().next().toString().contains(strPassword));
    }

    @Test
    public void analyticsEventsWaitUntilTheAnalyticsStart() {
        // Events sent before SetUserInfo must be held back: nothing is logged and
        // mFirebaseAnalytics is still null.
        Host.call(NativeHelper.CppToJniEvent.CTJE_FirebaseEvent, "af_purchase", "{\"af_currency\":\"THB\",\"af_revenue\":\"35\"}");
        Host.call(NativeHelper.CppToJniEvent.CTJE_AppsFlyerEvent, "af_level_achieved", "{\"af_level\":\"2\"}");
        Host.call(NativeHelper.CppToJniEvent.CTJE_AppsFlyerEvent, "af_level_achieved", "{\"af_level\":\"3\"}");
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().isEmpty());
        assertNull(m_csActivity.mFirebaseAnalytics);

        // SetUserInfo creates the analytics objects and releases the held events in order.
        // af_purchase reaches Firebase as "purchase", with af_currency mapped to currency and the
        // string "35" in af_revenue mapped to the double 35.0 in value. The AppsFlyer events keep
        // their name and values as sent.
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetUserInfo, "", "7");
        List<FirebaseAnalytics.Event> firebaseEvents = m_csActivity.mFirebaseAnalytics.getLoggedEvents();
        assertEquals(1, firebaseEvents.size());
        assertEquals("purchase", firebaseEvents.get(0).name);
        assertEquals("THB", firebaseEvents.get(0).params.getString("currency"));
        assertEquals(35.0, firebaseEvents.get(0).params.getDouble("value"), 0);
        assertEquals("af_level_achieved", AppsFlyerLib.getInstance().getLoggedEvents().get(0).name);
        assertEquals("2", AppsFlyerLib.getInstance().getLoggedEvents().get(0).values.get("af_level"));
        assertEquals("3", AppsFlyerLib.getInstance().getLoggedEvents().get(1).values.get("af_level"));
        assertTrue(AppsFlyerLib.getInstance().isStarted());
    }

    @Test
    public void analyticsEventsNeedGooglePlayServices() {
        // With the Play services package removed, an AppsFlyer event sent after SetUserInfo must
        // not be logged.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetUserInfo, "", "7");
        Host.call(NativeHelper.CppToJniEvent.CTJE_AppsFlyerEvent, "af_level_achieved", "{\"af_level\":\"2\"}");
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().isEmpty());
    }

    @Test
    public void accountIdBecomesTheAnalyticsUser() {
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetUserInfo, "", "7");
        // SetAccountID, sent after SetUserInfo, replaces the user in both Firebase Analytics and
        // AppsFlyer with the account ID.
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetAccountID, "", "42");
        assertEquals("42", m_csActivity.mFirebaseAnalytics.getUserId());
        assertEquals("42", AppsFlyerLib.getInstance().getCustomerUserId());
    }

    @Test
    public void buildInfoAnswersTheAppVersion() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_GetBuildInfoReq, "", "");
        String strAnswer = Host.waitFor(NativeHelper.JniToCppEvent.JTCE_GetBuildInfoAck, 0);
        // The third field of the answer is JSON, and its appVersion must be "1.0".
        assertEquals("1.0", new JSONObject(strAnswer.split("\\|", 3)[2]).getString("appVersion"));
    }

    @Test
    public void uuidErrorIsAnsweredOnlyForABadUuid() {
        Host.call(NativeHelper.CppToJniEvent.CTJE_GetuuidErrorMsg, "", "");
        // A valid UUID gets no answer. An empty one gets code 66 with the message.
        assertNull(Host.waitFor(NativeHelper.JniToCppEvent.JTCE_GetuuidErrorMsg, 0));
        GameSide.deviceUUID = "";
        Host.call(NativeHelper.CppToJniEvent.CTJE_GetuuidErrorMsg, "", "");
        assertEquals("66|GetUUIDErrorMsg|device UUID is empty", Host.waitFor(NativeHelper.JniToCppEvent.JTCE_GetuuidErrorMsg, 0));
        // deviceUUID is a static field on GameSide, so it gets a valid value back for later tests
        // such as the guest login, which answers with it.
        GameSide.deviceUUID = java.util.UUID.randomUUID().toString();
    }

    @Test
    public void storagePermissionAnswersGrantedOrDenied() {
        Host.call(NativeHelper.CppToJniEvent.CTJE_ReqExternalWritePermission, "", "");
        // The request must ask for WRITE_EXTERNAL_STORAGE. A denial answers code 14 and a grant
        // answers code 13, both with an empty key and empty data.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(m_csActivity).getLastRequestedPermission().requestedPermissions[0]);
        Host.answerPermission(m_csActivity, false);
        assertEquals("14||", Host.waitFor(NativeHelper.JniToCppEvent.JTCE_ReqWriteExternalFailed, 0));
        Host.call(NativeHelper.CppToJniEvent.CTJE_ReqExternalWritePermission, "", "");
        Host.answerPermission(m_csActivity, true);
        assertEquals("13||", Host.waitFor(NativeHelper.JniToCppEvent.JTCE_ReqWriteExternalSuccess, 0));
    }

    @Test
    public void installOpensTheDownloadedApkThroughTheFileProvider() throws Exception {
        // Puts a two-byte file at the path the install reads. With install requests allowed, the
        // activity must start ACTION_VIEW on a content URI from the FileProvider, carrying the APK
        // MIME type.
        File apk = new File(Environment.getExternalStorageDirectory(), "jalnovik/maruay99.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        shadowOf(m_csActivity.getPackageManager()).setCanRequestPackageInstalls(true);
        Host.call(NativeHelper.CppToJniEvent.CTJE_AutoInstallAPK, "", "");
        Intent install = shadowOf(m_csActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.jalnovik.Maruay99.fileProvider/external_files/jalnovik/maruay99.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The update the app downloads itself waits for its own download: another one's completion opens nothing
        NativeHelper.getInstance().AutoInstallAPK();
        m_csActivity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        // settle(0) lets the completion receiver run before the check that no activity was
        // started.
        Host.settle(0);
        assertNull(shadowOf(m_csActivity).getNextStartedActivity());
    }

    @Test
    public void installWithoutPermissionAsksForItAndReportsWhenTheUserComesBack() {
        // Install requests are not allowed, and the permission request is then denied.
        shadowOf(m_csActivity.getPackageManager()).setCanRequestPackageInstalls(false);
        Host.call(NativeHelper.CppToJniEvent.CTJE_AutoInstallAPK, "", "");
        Host.answerPermission(m_csActivity, false);
        // answerActivity returns the intent that was started, which must open the unknown-sources
        // settings. Coming back cancelled must answer code 24.
        Intent settings = Host.answerActivity(m_csActivity, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("24||", Host.waitFor(NativeHelper.JniToCppEvent.JTCE_FilePermission, 0));
    }

    @Test
    public void dailyReminderIsShownWhenTheAlarmGoesOffAndSetAgainAfterBoot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Hour and minute arrive as strings. The alarm must repeat daily and first fire at 21:30
        // local time.
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetDailyAlarm, "setReminder",
                "{\"hour\":\"21\",\"min\":\"30\",\"Title\":\"Daily bonus\",\"Content\":\"Come back\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent and idling lets the receiver post the reminder.
        // Tapping it must open AppActivity.
        alarm.operation.send();
        Host.idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Daily bonus", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // cancelReminder must remove the alarm. The test still expects a boot broadcast to
        // AlarmReceiver to schedule the reminder again at hour 21.
        Host.call(NativeHelper.CppToJniEvent.CTJE_SetDailyAlarm, "cancelReminder", "");
        assertNull(alarms.getNextScheduledAlarm());
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void clipboardGetsTheText() {
        Host.call(NativeHelper.CppToJniEvent.CTJE_ClipboardCopy, "", "invite code 123");
        ClipboardManager clipboard = (ClipboardManager) m_csActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void alertAnswersWhenTheUserPressesOk() {
        // The alert must not answer when it is shown, only once OK is pressed, and then with
        // DownloadApk as its data.
        Host.call(NativeHelper.CppToJniEvent.CTJE_ShowAlert, "", "A new version is ready");
        assertNull(Host.waitFor(NativeHelper.JniToCppEvent.JTCE_ShowAlert, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("22|JTCE_ShowAlert|DownloadApk", Host.waitFor(NativeHelper.JniToCppEvent.JTCE_ShowAlert, 0));
    }
}
