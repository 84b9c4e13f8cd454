package com.fensaria.vigor.firebasehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerManager;
import com.fensaria.vigor.MemoryCacheMap;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.gcm.GCMBroadcastReceiver;
import com.fensaria.vigor.gcm.GCMIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;
import stubs.host.GameSide;
import stubs.host.Host;

/** Push: the token registered on the server, a Firebase message and a GCM broadcast shown as notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class, instrumentedPackages = "org.cocos2dx.cpp")
public class PushNotificationTest {
    private BackendStandIn m_csBackend;
    private Application m_csApp;
    private NotificationManager m_csNotifications;

    @Before
    public void setUp() {
        m_csBackend = Host.backend();
        // Without this, a request recorded by an earlier test could be the one that
        // pushRequests().get(0) returns, and the POST assertions would check stale data.
        m_csBackend.clearRequests();
        m_csApp = RuntimeEnvironment.getApplication();
        m_csNotifications = (NotificationManager) m_csApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startUpRegistersTheTokenAndUpdatesItWhenItChanges() throws Exception {
        Host.installGooglePlayServices();
        assertNotNull(Host.startVigor(Host.startApp()));

        FirebaseInstanceId.deliverToken(m_csApp, "token-1");
        // Polls up to 500 rounds of Host.settle(20) until the shared data holds token-1. The
        // request checks follow only once the app has stored the token as registered. Comparing
        // with equals on the literal makes a null result count as "not yet".
        for (int i = 0; i < 500 && !"token-1".equals(savedToken()); i++) Host.settle(20);
        // The first push request must be the registration POST, and its JSON body must carry the
        // token, the product ID and this device's ID.
        BackendStandIn.Request csPost = pushRequests().get(0);
        assertEquals("POST /vigor/push", csPost.method + " " + csPost.path);
        JSONObject coPost = new JSONObject(csPost.body);
        assertEquals("token-1", coPost.getString("Token"));
        assertEquals("Maruay99", coPost.getString("ProductID"));
        assertEquals(Vigor.getDeviceID(), coPost.getString("DeviceID"));

        // the same token again is not sent; a new one is updated under the device
        FirebaseInstanceId.deliverToken(m_csApp, "token-1");
        FirebaseInstanceId.deliverToken(m_csApp, "token-2");
        // Waits for a second push request. The repeated token-1 must not produce one, so the
        // second request can only be the update for token-2.
        for (int i = 0; i < 500 && pushRequests().size() < 2; i++) Host.settle(20);
        BackendStandIn.Request csPut = pushRequests().get(1);
        // The update is addressed by product ID and device ID, so the device ID must be the same
        // one that was sent in the POST body.
        assertEquals("PUT /vigor/push/Maruay99/" + Vigor.getDeviceID(), csPut.method + " " + csPut.path);
        assertEquals("token-2", new JSONObject(csPut.body).getString("Token"));
        // Only lines with the VIGOR_GCM_REGID= prefix are kept, so other messages under the
        // vigor_notify tag do not disturb the comparison.
        List<String> listRegID = new ArrayList<>();
        for (ShadowLog.LogItem cs : ShadowLog.getLogsForTag("vigor_notify")) {
            if (cs.msg.startsWith("VIGOR_GCM_REGID=")) listRegID.add(cs.msg);
        }
        // The line is logged for every delivery, including the repeated one, so three entries are
        // expected even though only two requests went out.
        assertEquals(List.of("VIGOR_GCM_REGID=token-1", "VIGOR_GCM_REGID=token-1", "VIGOR_GCM_REGID=token-2"), listRegID);
        // Rules out a late third request, which shows that the duplicate token was dropped and not
        // merely delayed.
        assertEquals(2, pushRequests().size());
    }

    @Test
    public void firebaseMessageShowsItsNotificationAndADataOnlyOneIsLogged() throws Exception {
        // Firebase may start the service in a new process: no Vigor start, no context, no error codes remembered
        General.g_objContext = null;
        // Replaces LoggerManager's static error cache through reflection. Without this, an error
        // code remembered by an earlier test could stop the write to VigorError.txt that this test
        // checks at the end.
        Field csErrorList = LoggerManager.class.getDeclaredField("colErrorList");
        csErrorList.setAccessible(true);
        csErrorList.set(null, new MemoryCacheMap<String, Long>(59, 60, 10));

        FirebaseMessagingService.deliverMessage(m_csApp, new RemoteMessage(new RemoteMessage.Notification("Event", "Double coins today")));
        // The shadow looks the notification up by id 0 with no tag, so the message must be posted
        // under that id.
        Notification csNotification = shadowOf(m_csNotifications).getNotification(0);
        assertEquals("Event", shadowOf(csNotification).getContentTitle());
        assertEquals("Double coins today", shadowOf(csNotification).getContentText());
        assertPostable(csNotification);

        // A message with no notification part must post nothing, so the count stays at 1. It must
        // instead leave an entry in VigorError.txt that names RemoteMessage.getNotification().
        FirebaseMessagingService.deliverMessage(m_csApp, new RemoteMessage(null));
        assertEquals(1, shadowOf(m_csNotifications).size());
        String strErrors = new String(Files.readAllBytes(new File(m_csApp.getFilesDir(), "VigorError.txt").toPath()), "UTF-8");
        assertTrue(strErrors, strErrors.contains("RemoteMessage.getNotification()"));
    }

    @Test
    public void gcmBroadcastWithANotificationShowsIt() {
        // The intent is made explicit with setClass, so only GCMBroadcastReceiver gets it. The
        // notification extra carries a JSON payload that has only a message.
        m_csApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(m_csApp, GCMBroadcastReceiver.class)
                .putExtra("notification", "{\"message\":\"Your energy is full\"}"));
        // Idling the main looper lets the receiver run. The receiver must then start
        // GCMIntentService, which the shadow records as the next started service.
        ShadowLooper.idleMainLooper();
        Intent csStarted = shadowOf(m_csApp).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), csStarted.getComponent().getClassName());

        // Robolectric does not run a started service by itself. The service is built and started
        // here with the captured intent, and it posts asynchronously, so the loop polls up to 250
        // rounds.
        Robolectric.buildService(GCMIntentService.class, csStarted).create().startCommand(0, 1);
        for (int i = 0; i < 250 && shadowOf(m_csNotifications).size() == 0; i++) Host.settle(20);
        Notification csNotification = shadowOf(m_csNotifications).getAllNotifications().get(0);
        // The payload has no title, so the test expects the product ID as the notification's
        // title.
        assertEquals("Maruay99", shadowOf(csNotification).getContentTitle());
        assertEquals("Your energy is full", shadowOf(csNotification).getContentText());
        assertPostable(csNotification);
    }

    /** Android 8 and later post a notification only on a channel that exists; Android 12 and later make a PendingIntent only with its mutability. */
    private void assertPostable(Notification f_csNotification) {
        // getNotificationChannel gives null for a channel that was never created. isImmutable
        // checks that the content PendingIntent was made with FLAG_IMMUTABLE.
        assertNotNull(m_csNotifications.getNotificationChannel(f_csNotification.getChannelId()));
        assertTrue(shadowOf(f_csNotification.contentIntent).isImmutable());
    }

    /** The token the app keeps as registered on the server. */
    private static Object savedToken() {
        // getShareData fills the CommonResult out-parameter, and tResult carries the stored value
        // for the PushNotificationID key.
        CommonResult<Object> cs = new CommonResult<>();
        VigorInternal.getInstance().getShareData("PushNotificationID", cs);
        return cs.tResult;
    }

    /**
     * Filters by path prefix so that other backend traffic during start-up cannot shift the
     * indices the tests use.
     */
    private List<BackendStandIn.Request> pushRequests() {
        List<BackendStandIn.Request> list = new ArrayList<>();
        for (BackendStandIn.Request cs : m_csBackend.requests()) {
            if (cs.path.startsWith("/vigor/push")) list.add(cs);
        }
        return list;
    }
}
