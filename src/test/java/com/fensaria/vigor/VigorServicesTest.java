/*
 * Calls Vigor's public API after the host app has started it, against the local backend reached
 * through Host. Some callbacks have fired by the time the call returns. Others are waited for by
 * advancing time with Host.settle in 20 ms steps, up to five seconds, until an AtomicReference is
 * filled. Tests that turn on maintenance or change General's URLs or timers restore them in
 * finally blocks, so later tests see the normal backend.
 */
package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.host.GameSide;
import stubs.host.Host;

/** Vigor's public calls once the game has started it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class, instrumentedPackages = "org.cocos2dx.cpp")
public class VigorServicesTest {
    private AppActivity m_csActivity;

    @Before
    public void setUp() {
        m_csActivity = Host.startApp();
        Host.installGooglePlayServices();
        assertNotNull(Host.startVigor(m_csActivity));
    }

    @Test
    public void resumeSendsTheDeviceLastUseTime() {
        // The lastUse store is cleared, so a device ID found there afterwards can only have come
        // from this onResume.
        Host.backend().stored("lastUse").clear();
        Vigor.onResume();
        // onResume sends in the background, so time is advanced before the store is read.
        Host.settle(500);
        assertTrue(Host.backend().stored("lastUse").containsKey(Vigor.getDeviceID()));
    }

    @Test
    public void gameSettingAndCustomizeMessageComeFromTheServer() throws Exception {
        AtomicReference<String> setting = new AtomicReference<>();
        // The setting is read right after the call without any waiting, so the callback must
        // already have fired by then.
        Vigor.getVigorGameSetting("Maruay99", "1.0.0", new General.IGetSettingCallback() {
            @Override
            public void onSuccess(String f_strSetting) { setting.set(f_strSetting); }

            @Override
            public void onError(String f_strCode, String f_strMessage) { setting.set("error " + f_strCode); }
        });
        // SDK_VIGOR_ENVIRONMENT is compared as the string "1".
        assertEquals("1", new JSONObject(setting.get()).getString("SDK_VIGOR_ENVIRONMENT"));

        String strMessage = customizeMessage();
        // Passing the message as the assertion text shows the error code whenever the answer is
        // "error <code>" rather than JSON.
        assertTrue(strMessage, strMessage.startsWith("{"));
    }

    /** Customize message 1 as Vigor answers it: its JSON, or "error <code>". */
    private static String customizeMessage() {
        AtomicReference<String> message = new AtomicReference<>();
        Vigor.getCustomizeMessage("1", new General.IGetCustomizeMessageCallback() {
            @Override
            public void onSuccess(String f_strJson) { message.set(f_strJson); }

            @Override
            public void onError(String f_strCode, String f_strMessage) { message.set("error " + f_strCode); }
        });
        // Up to 250 steps of 20 ms, five seconds in all. The loop stops as soon as either callback
        // has set the reference, and the method returns null if neither did.
        for (int i = 0; i < 250 && message.get() == null; i++) {
            Host.settle(20);
        }
        return message.get();
    }

    @Test
    public void maintenanceAnswerReachesTheMaintainListener() {
        AtomicReference<String> maintained = new AtomicReference<>();
        // The callbacks below are left empty because only the maintenance notice is checked here.
        Vigor.setMaintainListener((f_strMaintainID, f_strMaintainMsg) -> maintained.set(f_strMaintainID + ":" + f_strMaintainMsg));
        // The backend answers CUSTOMIZE_MESSAGE with maintenance. The finally block lifts it even
        // when the wait fails, so later tests are unaffected.
        Host.backend().setMaintenance("CUSTOMIZE_MESSAGE", "back at noon");
        try {
            Vigor.getCustomizeMessage("1", new General.IGetCustomizeMessageCallback() {
                @Override
                public void onSuccess(String f_strJson) {}

                @Override
                public void onError(String f_strCode, String f_strMessage) {}
            });
            for (int i = 0; i < 250 && maintained.get() == null; i++) {
                Host.settle(20);
            }
        } finally {
            Host.backend().clearMaintenance("CUSTOMIZE_MESSAGE");
        }
        // The ID given to the listener is General's constant for the customize-message unit, not
        // the backend's unit name.
        assertEquals(General.g_strMaintain_Customize_Message + ":back at noon", maintained.get());
    }

    @Test
    public void customizeMessageThatIsNotJsonAnswersAnError() {
        String strUrl = General.g_strCustomizeMessageUrl;
        // Pointing the template at the speedtest endpoint brings back a body that is not JSON,
        // which the SDK answers with error 11. The SDK fills the {ServerDomain}, {ProductID} and
        // {AreaID} placeholders itself.
        General.g_strCustomizeMessageUrl = "https://localhost.{ServerDomain}/vigor/speedtest?size=8&p={ProductID}&a={AreaID}";
        try {
            assertEquals("error 11", customizeMessage());
        } finally {
            General.g_strCustomizeMessageUrl = strUrl;
        }
    }

    @Test
    public void productUserAndPasswordHeedTheDeviceMaintenance() {
        Map<String, String> mapUser = new HashMap<>();
        mapUser.put("DeviceID", Vigor.getDeviceID());
        mapUser.put("ProductID", "Maruay99");
        mapUser.put("ProductUserID", "1001");
        mapUser.put("ProductServerID", "S1");
        List<String> listAnswers = new ArrayList<>();
        // g_nCheckAPIUpdateTime is dropped to 0 for this test and set back to 60 in finally,
        // alongside the DEVICE maintenance.
        General.g_nCheckAPIUpdateTime = 0;
        Host.backend().setMaintenance("DEVICE", "device work");
        try {
            Vigor.setProductUserInfo(mapUser, new General.OnSetProductUserInfoCallback() {
                @Override
                public void onSuccess(String f_strResult) { listAnswers.add("user saved"); }

                @Override
                public void onError(String f_strCode, String f_strMessage) { listAnswers.add("user " + f_strCode); }
            });
            Vigor.getOneTimePassword(mapUser, new General.OnGetOneTimePassword() {
                @Override
                public void onSuccess(String f_strPassword) { listAnswers.add("password " + f_strPassword); }

                @Override
                public void onError(String f_strCode, String f_strMessage) { listAnswers.add("password " + f_strCode); }
            });
            Host.settle(1000);
        } finally {
            Host.backend().clearMaintenance("DEVICE");
            // Checking DEVICE again after maintenance is lifted refreshes General's remembered
            // state, so later tests do not still see the device as under maintenance.
            General.checkWebUnitMaintain(General.g_strMaintain_Device, new CommonResult<String>());
            General.g_nCheckAPIUpdateTime = 60;
        }
        // While DEVICE is under maintenance, both calls are refused with code 12 and neither
        // success callback runs.
        assertEquals(List.of("user 12", "password 12"), listAnswers);
    }

    @Test
    public void networkSpeedIsMeasuredOnTheServersTestFile() {
        AtomicReference<Float> speed = new AtomicReference<>();
        // A failure is recorded as -1, which ends the loop and makes the positive-speed assertion
        // fail with that value shown.
        Vigor.testNetworkSpeed(new NetworkMonitor.IOnNetworkSpeedCallback() {
            @Override
            public void onSuccess(float f_fSpeed) { speed.set(f_fSpeed); }

            @Override
            public void onError(String f_strCode, String f_strMessage) { speed.set(-1f); }
        });
        for (int i = 0; i < 250 && speed.get() == null; i++) {
            Host.settle(20);
        }
        assertTrue(String.valueOf(speed.get()), speed.get() > 0);
        // The speed must come from downloading the server's speedtest file, which shows up in the
        // backend's request log.
        assertTrue(Host.backend().requests().stream().anyMatch(request -> request.path.contains("speedtest")));
    }
}
