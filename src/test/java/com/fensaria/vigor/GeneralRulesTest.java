/*
 * Exercises General's static helpers and VigorDate under Robolectric, with no server behind them.
 * The areas covered are result-code mapping, failure-message parsing that feeds maintenance state,
 * environment domains and URL checks, setting-key checks, date comparison with an added day count,
 * file round trips and the blocking loading dialog. All tests share General's static fields, which
 * setUp points at the TEST environment with an empty Vigor domain. setUp also installs a listener
 * that records each maintenance notice into m_listMaintain. A test that sets
 * g_costrBackgroundSetting sets it back to null before it ends.
 */
package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.fensaria.vigor.login.IBlockLoadingCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the SDK's jobs rest on: server answers, maintenance, domains, setting checks, dates and files. */
@RunWith(RobolectricTestRunner.class)
public class GeneralRulesTest {
    /**
     * Maintenance notices in arrival order as "ID:message", so a test can check both which unit
     * was reported and with what text.
     */
    private final List<String> m_listMaintain = new ArrayList<>();

    @Before
    public void setUp() {
        // General reads files and settings through g_objContext, so it must point at the
        // Robolectric application before any helper runs.
        General.g_objContext = RuntimeEnvironment.getApplication();
        General.g_strEnvironment = "TEST";
        // Cleared so that domain lookups start from the environment name alone; the domain test
        // clears it again after the TEST lookup, before asking for STAGING.
        General.g_strVigorDomain = "";
        General.setMaintainListener(new General.IOnMaintainListener() {
            @Override
            public void onMaintain(String f_strMaintainID, String f_strMaintainMsg) {
                m_listMaintain.add(f_strMaintainID + ":" + f_strMaintainMsg);
            }
        });
    }

    @Test
    public void serverResultCodesMapToSdkConstants() {
        // JSInterface compares the result with ==, so it must be the constant itself
        assertSame("1", General.getResultCodeForSDK(General.VENDER.VIGOR, new String("1")));
        assertSame("1009003", General.getResultCodeForSDK(General.VENDER.VIGOR, new String("1009003")));
        // A server text code is translated to a numeric SDK code, while an unknown number ("42")
        // and an empty string both fall back to the same default, 1001000.
        assertEquals("1002004", General.getResultCodeForSDK(General.VENDER.VIGOR, "DEVICEID_NO_COMFORM_DEVICEID"));
        assertEquals("1001000", General.getResultCodeForSDK(General.VENDER.VIGOR, "42"));
        assertEquals("1001000", General.getResultCodeForSDK(General.VENDER.VIGOR, ""));
    }

    @Test
    public void connectFailMessageCodesAndMaintenanceReachTheListener() {
        CommonResult<String> csResult = new CommonResult<>();
        // A JSON body's ResultCode is copied into ErrorCode. With 1009003 the Result text also
        // goes to the maintenance listener under the given unit ("BANK") and is remembered, so
        // isMaintain later answers true with that text.
        General.getConnectFailMessage("[T]", "BANK", "{\"ResultCode\":\"1009003\",\"Result\":\"closed till 10\"}", 200, csResult);
        assertEquals("1009003", csResult.ErrorCode);
        assertEquals(List.of("BANK:closed till 10"), m_listMaintain);
        CommonResult<String> csMaintain = new CommonResult<>();
        assertTrue(General.isMaintain("BANK", csMaintain));
        assertEquals("closed till 10", csMaintain.tResult);

        // The same result holder is reused across calls, so each assertion only shows the
        // ErrorCode written by the latest call.
        General.getConnectFailMessage("[T]", "DEVICE", "{\"ResultCode\":\"1002004\",\"ErrorMessage\":\"lost\"}", 200, csResult);
        assertEquals("1002004", csResult.ErrorCode);
        // A body that is not JSON, or a status other than 200 even with a JSON body, ends in
        // 104003. Neither of these puts DEVICE into maintenance.
        General.getConnectFailMessage("[T]", "DEVICE", "<html>Bad gateway</html>", 502, csResult);
        assertEquals("104003", csResult.ErrorCode);
        General.getConnectFailMessage("[T]", "DEVICE", "{\"ResultCode\":\"1\"}", 500, csResult);
        assertEquals("104003", csResult.ErrorCode);
        assertFalse(General.isMaintain("DEVICE", csResult));

        // HandleServiceErrorCode takes the unit from MainTainAPI and the text from ExtraMessage,
        // and returns the mapped code under SDKErrorCode. It also notifies the listener, which
        // makes this the second recorded notice after BANK.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("ResultCode", "1009003");
        mapData.put("ExtraMessage", "purchase paused");
        mapData.put("MainTainAPI", "IN_APP_PURCHASE");
        assertEquals("1009003", General.HandleServiceErrorCode(mapData).get("SDKErrorCode"));
        assertEquals("IN_APP_PURCHASE:purchase paused", m_listMaintain.get(1));
    }

    @Test
    public void domainsAndUrlsFollowTheEnvironmentSetting() {
        CommonResult<String> csDomain = new CommonResult<>();
        // TEST resolves to a domain suffix. Put in place of ".{ServerDomain}", it gives the local
        // https address on port 8443; the replace shows how URL templates are filled.
        assertTrue(General.getVigorServerDomainFromEnvironment("TEST", csDomain));
        assertEquals("https://localhost:8443/vigor/ip", "https://localhost.{ServerDomain}/vigor/ip".replace(".{ServerDomain}", csDomain.tResult));
        General.g_strVigorDomain = "";
        // An environment with no configured domain answers false with ErrorCode 25, and the GTW
        // lookup refuses an empty environment name as well.
        assertFalse(General.getVigorServerDomainFromEnvironment("STAGING", csDomain));
        assertEquals("25", csDomain.ErrorCode);
        assertFalse(General.getGTWServerDomainFromEnvironment("", new CommonResult<String>()));

        CommonResult<Boolean> csUrl = new CommonResult<>();
        // A URL on the resolved server passes and a foreign host fails; about:blank is accepted as
        // well.
        General.CheckUrlByEnvironment("https://localhost:8443/vigor/payment/page/OPT_100", csUrl);
        assertTrue(csUrl.tResult);
        General.CheckUrlByEnvironment("https://example.invalid/x", csUrl);
        assertFalse(csUrl.tResult);
        General.CheckUrlByEnvironment("about:blank", csUrl);
        assertTrue(csUrl.tResult);
    }

    @Test
    public void settingChecksNameTheMissingOrEmptyKeys() throws Exception {
        // SEND_LOG_URL is present but empty, and isNullOrEmpty names it in tResult.
        // checkElementIsExist instead names the listed key that is absent altogether.
        JSONObject coSetting = new JSONObject("{\"GET_IP_URL\":\"https://x\",\"SEND_LOG_URL\":\"\",\"ERROR_LOGGER_COUNT\":\"3\"}");
        CommonResult<String> csResult = new CommonResult<>();
        assertFalse(General.isNullOrEmpty(coSetting, csResult));
        assertEquals("SEND_LOG_URL", csResult.tResult);
        assertFalse(General.checkElementIsExist(coSetting, new String[]{"GET_IP_URL", "VIGOR_CONFIG_URL"}, csResult));
        assertEquals("VIGOR_CONFIG_URL", csResult.tResult);

        General.g_costrBackgroundSetting = coSetting;
        // The background setting holds numbers as strings. "3" counts as an integer, and so does a
        // value beyond the int range ("100000000001"), while a missing key's value does not.
        assertTrue(General.isInterger(General.getBackgroundSetting("ERROR_LOGGER_COUNT")));
        assertTrue(General.isInterger("100000000001"));
        assertFalse(General.isInterger(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID")));
        General.g_costrBackgroundSetting = null;
    }

    @Test
    public void sdkParameterCheckWithoutAResultHolderAnswersFalse() {
        // Passing null as the result holder makes the check return false rather than throw.
        assertFalse(VigorInternal.getInstance().initializeSDKParameters("GAME1", null));
    }

    @Test
    public void dateCompareAddsTheDaysBeforeComparing() {
        // The first date plus 30 days is compared with the second: 2024-01-01 + 30 = 2024-01-31,
        // so an equal second date gives 0, a later one -1 and an earlier one 1. An unparsable
        // first date gives -1, and today plus one day against today gives 1.
        assertEquals(0, VigorDate.Compare("2024-01-01", "2024-01-31", General.VIGORDATE_COMPARE_TYPE.ADD, 30));
        assertEquals(-1, VigorDate.Compare("2024-01-01", "2024-02-01", General.VIGORDATE_COMPARE_TYPE.ADD, 30));
        assertEquals(1, VigorDate.Compare("2024-01-01", "2024-01-15", General.VIGORDATE_COMPARE_TYPE.ADD, 30));
        assertEquals(-1, VigorDate.Compare("not a date", VigorDate.getDate(), General.VIGORDATE_COMPARE_TYPE.ADD, 30));
        assertEquals(1, VigorDate.Compare(VigorDate.getDate(), VigorDate.getDate(), General.VIGORDATE_COMPARE_TYPE.ADD, 1));
    }

    @Test
    public void filesRoundTripAndLastSettingReadsThem() {
        CommonResult<String> csWrite = new CommonResult<>();
        // Non-ASCII keys and values show the text is written and read back unchanged.
        assertTrue(General.writeFile("Vigor_GAME1", "{\"名稱\":\"值\"}", null, csWrite));
        ReadFileResult csRead = new ReadFileResult();
        assertTrue(General.readFile("Vigor_GAME1", null, csRead));
        assertEquals("{\"名稱\":\"值\"}", csRead.strResult);
        CommonResult<JSONObject> csSetting = new CommonResult<>();
        // getLastSetting finds the same file from the product ID alone, so the name "Vigor_" plus
        // the product ID is what it reads.
        assertTrue(General.getLastSetting("GAME1", csSetting));
        assertEquals("值", csSetting.tResult.optString("名稱"));

        // Once the file is deleted, a read fails and sets ErrorCode 18.
        assertTrue(General.deleteFile("Vigor_GAME1", null));
        assertFalse(General.readFile("Vigor_GAME1", null, csRead));
        assertEquals("18", csRead.ErrorCode);
    }

    @Test
    public void blockingLoaderEndsWithTheWorkOrTimesOut() {
        // The loader shows its dialog on g_csMainActivity, so a started activity must be set
        // first.
        General.g_csMainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> listCalls = new ArrayList<>();
        LoadingRecorder csRecorder = new LoadingRecorder(listCalls);
        Counter csCounter = new Counter();
        // The raised counter marks work as pending, and the dialog stays up until setCountDown
        // lowers it.
        csCounter.setCountUp();

        General.blockFunctionAndShowLoading(csCounter, 60, csRecorder);
        AlertDialog csDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(csDialog.isShowing());
        // Idling 30 seconds, half the 60-second limit, keeps this run from timing out. Lowering
        // the counter and idling one more second then closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        csCounter.setCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(csDialog.isShowing());

        // Raised again with no later countdown, the second run passes its 60 seconds and calls
        // onTimeOut. The first run called neither callback, so the list holds only "timeout".
        csCounter.setCountUp();
        General.blockFunctionAndShowLoading(csCounter, 60, csRecorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of("timeout"), listCalls);
    }

    /**
     * Records which IBlockLoadingCallback method the loader called, in order.
     */
    private static class LoadingRecorder implements IBlockLoadingCallback {
        private final List<String> m_listCalls;

        LoadingRecorder(List<String> f_listCalls) {
            m_listCalls = f_listCalls;
        }

        @Override
        public void onUserCancel() {
            m_listCalls.add("cancel");
        }

        @Override
        public void onTimeOut() {
            m_listCalls.add("timeout");
        }
    }
}
