/*
 * Sends requests through General, VigorInternal and the HTTP connection classes to a local backend
 * on a free port. A second plain server holds its response bodies back until a latch opens. setUp
 * points the TEST environment's domain at the backend, sets the product ID and secret key used for
 * signing, and reports a connected Wi-Fi network. tearDown stops both servers and restores the
 * default domain and the log and web-API switches. Results arrive on background threads, so they
 * go into a thread-safe list and are awaited by polling with sleeps.
 */
package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendStandIn;

/** Requests through VigorHttpConnect to the backend stand-in (signed log sends, maintenance checks), and its connections. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    /**
     * Started on port 0 so it takes a free port; setUp registers its domain suffix for TEST.
     */
    private BackendStandIn m_csBackend;
    /** A plain http server whose answers hold their body back until m_csGate opens. */
    private HttpServer m_csSlow;
    /**
     * volatile because the server's handler threads read it while a test swaps in a fresh latch
     * for each round.
     */
    private volatile CountDownLatch m_csGate = new CountDownLatch(1);
    /**
     * Copy-on-write so that callbacks on connection threads can add entries while the test thread
     * reads the list.
     */
    private final List<String> m_listResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        m_csBackend = new BackendStandIn(0).start();
        General.g_csMainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        General.g_objContext = General.g_csMainActivity.getApplicationContext();
        // Every "{ServerDomain}" template now resolves to this backend, and tearDown puts back
        // ":8443".
        General.g_costrVigorServerDomain.put("TEST", m_csBackend.getServerDomain());
        General.g_strEnvironment = "TEST";
        General.g_strVigorDomain = "";
        General.g_strGameProductID = "GAME1";
        // The key the signature check below uses to recompute the HMAC.
        General.g_strConnectSecretKey = "secret-key";
        ConnectivityManager csManager = (ConnectivityManager) General.g_objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported so that requests can go out; the IP test removes
        // it again.
        shadowOf(csManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        m_csBackend.stop();
        if (m_csSlow != null) m_csSlow.stop(0);
        General.g_costrVigorServerDomain.put("TEST", ":8443");
        General.g_nIsForcedSendLog = 0;
        General.g_nUseCheckWebApi = 0;
    }

    @Test
    public void errorLogIsSentSignedAndItsFileDropped() throws Exception {
        General.g_strSendLogUrl = "https://localhost.{ServerDomain}/vigor/log";
        // Forced sending is switched on for this test and off again in tearDown.
        General.g_nIsForcedSendLog = 1;
        File csLogFile = new File(General.g_objContext.getFilesDir(), "VigorError.txt");

        // A logger message is accepted, and a null message is refused with false.
        assertTrue(General.checkLogger(new LoggerMessage("boom", null), General.LOGGER_TYPE.ERROR, "990001"));
        assertFalse(General.checkLogger(null, General.LOGGER_TYPE.ERROR, "990002"));

        // The log is sent in the background, so the request is polled for, up to ten seconds.
        BackendStandIn.Request csRequest = waitForRequest("/vigor/log");
        // Content holds a JSON array encoded as a string, and its first entry carries the message.
        JSONObject coBody = new JSONObject(csRequest.body);
        assertEquals("SDK_ERROR", coBody.getString("Kind"));
        assertEquals("boom", new JSONArray(coBody.getString("Content")).getJSONObject(0).getString("Message"));

        // X-Vigor-Authentication = "<product> " + Base64(HMAC-SHA256(secret, "POST\n<path>\n<seconds>\n<body>")), one line
        String strTimestamp = csRequest.header("X-Vigor-Timestamp");
        // The signature is recomputed from the same inputs, so any change to the signed string's
        // layout, the key or the Base64 flags fails this assertion.
        Mac csMac = Mac.getInstance("HmacSHA256");
        csMac.init(new SecretKeySpec("secret-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String strSignature = Base64.encodeToString(csMac.doFinal(("POST\n/vigor/log\n" + strTimestamp + "\n" + csRequest.body)
                .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("GAME1 " + strSignature, csRequest.header("X-Vigor-Authentication"));
        assertEquals("1.1.1", csRequest.header("X-Vigor-SDK-Version"));

        // The file is deleted only after the answer arrives, so its removal is polled for, up to
        // five seconds.
        for (int i = 0; i < 100 && csLogFile.exists(); i++) Thread.sleep(50);
        assertFalse("a 2xx answer deletes the sent log file", csLogFile.exists());
    }

    @Test
    public void maintenanceCheckAsksTheServerAndCachesTheAnswer() {
        // With g_nUseCheckWebApi on, the check is expected to ask the server, with {UnitID} filled
        // by the unit name; tearDown turns it off.
        General.g_nUseCheckWebApi = 1;
        General.g_strCheckWebUnitMaintainUrl = "https://localhost.{ServerDomain}/vigor/maintain/{UnitID}";
        m_csBackend.setMaintenance("BANK", "bank closed until 10:00");

        CommonResult<String> csResult = new CommonResult<>();
        // A unit under maintenance answers true with the message in tResult, and isMaintain then
        // reports it from the remembered state.
        assertTrue(General.checkWebUnitMaintain("BANK", csResult));
        assertEquals("bank closed until 10:00", csResult.tResult);
        // Right after a check, checkAPIUpdateTime for the same unit answers false.
        assertFalse(General.checkAPIUpdateTime("BANK"));
        assertTrue(General.isMaintain("BANK", new CommonResult<String>()));

        // After maintenance is lifted, a new check gives false with an empty ErrorMessage and
        // clears the remembered state, so isMaintain turns false as well.
        m_csBackend.clearMaintenance("BANK");
        CommonResult<String> csAgain = new CommonResult<>();
        assertFalse(General.checkWebUnitMaintain("BANK", csAgain));
        assertEquals("", csAgain.ErrorMessage);
        assertFalse(General.isMaintain("BANK", csAgain));
        // Exactly two requests reached the backend, one for each checkWebUnitMaintain; isMaintain
        // and checkAPIUpdateTime asked the server nothing.
        assertEquals(2, m_csBackend.requests().size());
    }

    @Test
    public void ipAddressIsNotAskedWithoutNetwork() throws Exception {
        General.g_strGetIpUrl = "https://localhost.{ServerDomain}/vigor/ip";
        ConnectivityManager csManager = (ConnectivityManager) General.g_objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getIPAddress must fail with code 13 and leave tResult null
        // without contacting the backend.
        shadowOf(csManager).setActiveNetworkInfo(null);

        CommonResult<String> csResult = new CommonResult<>();
        VigorInternal.getInstance().getIPAddress(csResult);
        // The half-second wait gives any background request time to appear in the backend's log
        // before the test asserts that none did.
        Thread.sleep(500);
        assertEquals("13", csResult.ErrorCode);
        assertNull(csResult.tResult);
        assertTrue(m_csBackend.requests().toString(), m_csBackend.requests().isEmpty());
    }

    @Test
    public void plainHttpAddressIsAnsweredToo() throws Exception {
        // getTraceUrl gives a plain http address, yet HttpsURLConnect posts to it and reports
        // SUCCESS with status 200.
        new HttpsURLConnect().PostJSON(m_csBackend.getTraceUrl(), null, new JSONObject().put("id", "1").put("Msg", "plain"),
                (r, n, d, e) -> m_listResults.add(r + " " + n));
        assertEquals(List.of("SUCCESS 200"), waitForResults(1));
    }

    @Test
    public void busyConnectionRefusesASecondRequestUntilTheFirstHasItsBody() throws Exception {
        // Each connection class gets a first request whose body is held back, then a second
        // request on the same instance.
        String strUrl = slowUrl();
        HttpsURLConnect csHttps = new HttpsURLConnect();
        assertSecondIsRefused(csHttps, tag -> csHttps.Get(strUrl, null, (r, n, d, e) -> m_listResults.add(tag + " " + r + " " + d)));
        HttpURLConnect csHttp = new HttpURLConnect();
        assertSecondIsRefused(csHttp, tag -> csHttp.Get(strUrl, null, (r, n, d, e) -> m_listResults.add(tag + " " + r + " " + d)));
        assertSecondIsRefused(csHttp, tag -> csHttp.PostForm(strUrl, null, null, Map.of("a", "1"),
                (r, n, d, e) -> m_listResults.add(tag + " " + r + " " + d)));
    }

    @Test
    public void synchronousWaitThatRunsOutCompletesTheRequestOnce() throws Exception {
        // The 15-second timeouts are far longer than the synchronous wait, so the wait gives up
        // first, not the connection.
        HttpsURLConnect csHttps = new HttpsURLConnect(15000, 15000);
        csHttps.setConnectSynchronize(true);
        csHttps.Get(slowUrl(), null, (r, n, d, e) -> m_listResults.add(r + " " + d));
        // the wait gave up after 4.9 s with ERROR; the body that comes later is no second completion
        m_csGate.countDown();
        // The one-second sleep after the gate opens gives a late body time to arrive, and the list
        // must still hold a single entry.
        Thread.sleep(1000);
        assertEquals(List.of("ERROR null"), m_listResults);
    }

    @Test
    public void signingWithoutAResultHolderFailsWithoutThrowing() {
        // A null result holder makes the signing helper return false instead of throwing.
        assertFalse(EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.SHA256, "secret-key", "GET\n/vigor/ip\n1\n", null));
    }

    /** The second request starts on the same connection while the first's body is held back. */
    private void assertSecondIsRefused(Object f_csConnect, Consumer<String> f_csRequest) throws Exception {
        // Each round needs a new latch because the previous round's latch is already open.
        m_listResults.clear();
        m_csGate = new CountDownLatch(1);
        // csReader is cleared so that its turning non-null, polled for up to five seconds, shows
        // the first request is under way before the second one is made.
        ReflectionHelpers.setField(f_csConnect, "csReader", null);
        f_csRequest.accept("first");
        for (int i = 0; i < 500 && ReflectionHelpers.getField(f_csConnect, "csReader") == null; i++) Thread.sleep(10);
        f_csRequest.accept("second");
        m_csGate.countDown();
        // The second request is refused while the gate is still closed, so its ERROR with null
        // data comes first. The first request then completes with the body "done".
        assertEquals(List.of("second ERROR null", "first SUCCESS done"), waitForResults(2));
    }

    private String slowUrl() throws Exception {
        // Bound to loopback on a free port.
        m_csSlow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_csSlow.createContext("/", f_csExchange -> {
            f_csExchange.getRequestBody().readAllBytes();
            // A length of 0 makes the body chunked, so the headers reach the client at once while
            // the body waits up to ten seconds for the gate.
            f_csExchange.sendResponseHeaders(200, 0);
            try {
                m_csGate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // If the handler is interrupted while waiting, it returns without writing a body.
                return;
            }
            try (OutputStream csOut = f_csExchange.getResponseBody()) {
                csOut.write("done".getBytes(StandardCharsets.UTF_8));
            }
        });
        // A cached pool lets a held-back exchange and the next one be handled at the same time.
        // Without an executor, the server would handle exchanges one by one on its own thread.
        m_csSlow.setExecutor(Executors.newCachedThreadPool());
        m_csSlow.start();
        return "http://localhost:" + m_csSlow.getAddress().getPort() + "/";
    }

    /** The results once there are f_nCount, and any that come in a moment later. */
    private List<String> waitForResults(int f_nCount) throws InterruptedException {
        // Polls up to five seconds for f_nCount results, then waits 300 ms more so that an
        // unexpected extra result shows up in the comparison.
        for (int i = 0; i < 500 && m_listResults.size() < f_nCount; i++) Thread.sleep(10);
        Thread.sleep(300);
        return m_listResults;
    }

    /**
     * Polls the backend's log every 50 ms for up to ten seconds and returns the first request to
     * exactly that path. If none arrives, it throws with every request seen.
     */
    private BackendStandIn.Request waitForRequest(String f_strPath) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (BackendStandIn.Request cs : m_csBackend.requests()) {
                if (cs.path.equals(f_strPath)) return cs;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + f_strPath + ": " + m_csBackend.requests());
    }
}
