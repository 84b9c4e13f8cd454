/*
 * Stand-in for the Vigor and Gametower web API (a game's server): the settings service, device IDs, logs,
 * push tokens, product users, one-time passwords, customize messages, maintenance, payment pages and orders,
 * purchase reports, web payment, bug report, and the Gametower OAuth, token, user data and member logins.
 * An HTTPS server on this machine (JDK com.sun.net.httpserver, bound to 127.0.0.1). Its certificate is
 * CN=localhost (SAN localhost, 127.0.0.1); the public part ships as the asset vigor_webapi.crt. The start-up
 * trace log (LogService.asmx/LogTraceMsg, posted with a plain HttpURLConnection) is also answered over HTTP.
 * Each answer is worked out from the request: {"ResultCode":"1","Result":...} on success, another ResultCode
 * (server codes of ErrorCodeList.VigorService) otherwise. Settings come from backend-settings.json.
 * URL templates in the settings read "https://localhost.{ServerDomain}/...", so the domain must be ":<port>".
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn {
    /** Class-path resources: the key store (PKCS12, CN=localhost) and the settings data file. */
    public static final String KEYSTORE = "/backend-standin.p12", KEYSTORE_PASSWORD = "vigor-standin";
    public static final String SETTINGS = "/backend-settings.json";
    /** The start-up trace log's route, which the plain HTTP server answers too. */
    public static final String TRACE_PATH = "/LogService.asmx/LogTraceMsg";
    /** The server's success code, which General.getResultCodeForSDK maps to "1". */
    public static final String SUCCESS = "1";

    /** One request as it arrived. */
    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, String> headers;

        Request(String f_strMethod, String f_strPath, String f_strQuery, Map<String, String> f_mapHeaders, String f_strBody) {
            method = f_strMethod; path = f_strPath; query = f_strQuery; headers = f_mapHeaders; body = f_strBody;
        }

        /** A header by name, in any letter case; null when absent. */
        public String header(String f_strName) { return headers.get(f_strName); }

        @Override
        public String toString() { return method + " " + path + (query == null ? "" : "?" + query) + " " + body; }
    }

    private interface Handler { Reply handle(Call c) throws Exception; }

    private static final class Reply {
        final int nStatus; final String strType; final byte[] rgbBody;
        Reply(int n, String strType, byte[] rgb) { nStatus = n; this.strType = strType; rgbBody = rgb; }
    }

    /** A request being answered: its merged parameters (query, form or JSON body, path), keys matched loosely. */
    private static final class Call {
        final Request csRequest; final String strRemote;
        final Map<String, String> mapParams = new LinkedHashMap<>();
        /** The request's own data under its own keys: the JSON body, or the form and query pairs. */
        JSONObject coBody = new JSONObject();
        Call(Request cs, String strRemote) { csRequest = cs; this.strRemote = strRemote; }
        /** DeviceID, DEVICE_ID and deviceId name the same parameter; "" when absent. */
        String p(String f_strName) { String str = mapParams.get(key(f_strName)); return str == null ? "" : str; }
    }

    private static final class Route {
        final String strMethod, strUnit; final String[] rgstrSegments; final Handler csHandler;
        Route(String strMethod, String strPattern, String strUnit, Handler cs) {
            this.strMethod = strMethod; rgstrSegments = strPattern.split("/", -1); this.strUnit = strUnit; csHandler = cs;
        }
    }

    private final JSONObject m_coData;
    private final SSLContext m_csSSLContext;
    private final HttpsServer m_csServer;
    private final HttpServer m_csTraceServer;
    private final ExecutorService m_csExecutor;
    private final List<Route> m_listRoutes = new ArrayList<>();
    private final List<Request> m_listRequests = new CopyOnWriteArrayList<>();
    private final Map<String, String> m_mapMaintain = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> m_mapStore = new ConcurrentHashMap<>();
    private final AtomicInteger m_nSerial = new AtomicInteger(10000000);
    private final SecureRandom m_csRandom = new SecureRandom();
    private volatile String m_strLastRedirect;

    /** A stand-in on this port (0 = any free port) with the settings of backend-settings.json; call start(). */
    public BackendStandIn(int f_nPort) throws Exception {
        this(f_nPort, SETTINGS);
    }

    public BackendStandIn(int f_nPort, String f_strSettingsResource) throws Exception {
        m_coData = new JSONObject(new String(resource(f_strSettingsResource), StandardCharsets.UTF_8));
        KeyStore csKeyStore = KeyStore.getInstance("PKCS12");
        try (InputStream csIn = BackendStandIn.class.getResourceAsStream(KEYSTORE)) {
            csKeyStore.load(csIn, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory csKeyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        csKeyManager.init(csKeyStore, KEYSTORE_PASSWORD.toCharArray());
        KeyStore csTrust = KeyStore.getInstance("PKCS12");
        csTrust.load(null, null);
        csTrust.setCertificateEntry("backend", csKeyStore.getCertificate(csKeyStore.aliases().nextElement()));
        TrustManagerFactory csTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        csTrustManager.init(csTrust);
        m_csSSLContext = SSLContext.getInstance("TLS");
        m_csSSLContext.init(csKeyManager.getKeyManagers(), csTrustManager.getTrustManagers(), null);

        m_csServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), f_nPort), 0);
        m_csServer.setHttpsConfigurator(new HttpsConfigurator(m_csSSLContext));
        m_csExecutor = Executors.newCachedThreadPool(r -> { Thread cs = new Thread(r, "backend-standin"); cs.setDaemon(true); return cs; });
        m_csServer.setExecutor(m_csExecutor);
        m_csServer.createContext("/", this::exchange);
        m_csTraceServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_csTraceServer.setExecutor(m_csExecutor);
        m_csTraceServer.createContext(TRACE_PATH, this::exchange);
        addRoutes();
    }

    public BackendStandIn start() { m_csServer.start(); m_csTraceServer.start(); return this; }

    public void stop() { m_csServer.stop(0); m_csTraceServer.stop(0); m_csExecutor.shutdownNow(); }

    public int getPort() { return m_csServer.getAddress().getPort(); }

    /** What replaces ".{ServerDomain}" in the URL templates: ":<port>". */
    public String getServerDomain() { return ":" + getPort(); }

    /** The start-up trace log's address over plain HTTP, as General.g_costrLogTraceUrl writes it. */
    public String getTraceUrl() { return "http://localhost:" + m_csTraceServer.getAddress().getPort() + TRACE_PATH + "?"; }

    /** Every request so far, oldest first. */
    public List<Request> requests() { return new ArrayList<>(m_listRequests); }

    public void clearRequests() { m_listRequests.clear(); }

    /**
     * What the server keeps, by kind: device, deviceInfo, country, lastUse, deviceGroup, deviceGroupMember, log,
     * push, productUser, otp, order, webLogin, bugReport, loginId, member, authCode, accessToken, loginCode,
     * eventReport. Keys are the records' ids (device ID, order ID, ...).
     */
    public Map<String, JSONObject> stored(String f_strKind) {
        Map<String, JSONObject> map = store(f_strKind);
        synchronized (map) { return new LinkedHashMap<>(map); }
    }

    /** Puts a unit (its ID, e.g. "BANK", or its setting name, e.g. "MAINTAIN_BANK") under maintenance. */
    public void setMaintenance(String f_strUnit, String f_strMessage) { m_mapMaintain.put(unitID(f_strUnit), f_strMessage); }

    public void clearMaintenance(String f_strUnit) { m_mapMaintain.remove(unitID(f_strUnit)); }

    /** The sign-in link of the last OAuth page served: redirect_uri?code=...&state=... */
    public String lastRedirect() { return m_strLastRedirect; }

    /** Loads a page as the web view would (GET over HTTPS, trusting only this server); returns the body. */
    public String fetch(String f_strUrl) throws IOException {
        HttpsURLConnection csConn = (HttpsURLConnection) new URL(f_strUrl).openConnection();
        csConn.setSSLSocketFactory(m_csSSLContext.getSocketFactory());
        try (InputStream csIn = csConn.getResponseCode() < 400 ? csConn.getInputStream() : csConn.getErrorStream()) {
            return csIn == null ? "" : new String(csIn.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    //region routes
    private void addRoutes() {
        route("GET", "/vigor/config/{ProductID}/{Version}", "MAINTAIN_VERSION_CONTROLL", c -> {
            boolean bSDK = c.p("ProductID").equalsIgnoreCase(m_coData.optString("SdkProductID"));
            JSONObject coSetting = m_coData.getJSONObject(bSDK ? "Sdk" : "Game");
            JSONArray jaParameters = new JSONArray();
            for (Iterator<String> it = coSetting.keys(); it.hasNext(); ) {
                String strKey = it.next();
                jaParameters.put(obj("ID", strKey, "Value", coSetting.optString(strKey)));
            }
            return ok(obj("Parameters", jaParameters));
        });
        route("GET", "/vigor/ip", null, c -> ok(obj("ipv4", c.strRemote)));
        route("POST", "/vigor/log", null, c -> {
            if (!c.p("Content").startsWith("[")) {
                return fail("1001002", "Content must be a JSON array");
            }
            store("log").put(serial(), c.coBody);
            return ok(obj("Kind", c.p("Kind"), "Count", new JSONArray(c.p("Content")).length()));
        });
        route("*", "/vigor/maintain/{UnitID}", null, c -> {
            String strMessage = m_mapMaintain.get(c.p("UnitID"));
            return ok(obj("UnitID", c.p("UnitID"), "IsMaintain", strMessage != null, "Message", strMessage == null ? "" : strMessage));
        });
        route("POST", "/vigor/device", "MAINTAIN_DEVICE", c -> {
            JSONObject co = obj("deviceID", UUID.randomUUID().toString(), "appStorageInstallationID", orNew(c.p("AppStorageInstallationID")),
                    "deviceStorageInstallationID", orNew(c.p("DeviceStorageInstallationID")));
            store("device").put(co.getString("deviceID"), new JSONObject(co.toString()).put("request", c.coBody));
            return ok(co);
        });
        route("GET", "/vigor/device/lost", "MAINTAIN_DEVICE", c -> {
            for (JSONObject co : stored("device").values()) {
                if (same(co, "deviceID", c.p("DeviceID")) || same(co, "appStorageInstallationID", c.p("AppStorageInstallationID"))
                        || same(co, "deviceStorageInstallationID", c.p("DeviceStorageInstallationID"))) {
                    return ok(obj("deviceID", co.get("deviceID"), "appStorageInstallationID", co.get("appStorageInstallationID"),
                            "deviceStorageInstallationID", co.get("deviceStorageInstallationID")));
                }
            }
            return fail("1002004", "no device matches these IDs");
        });
        route("POST", "/vigor/device/{DeviceID}/info", "MAINTAIN_DEVICE", c -> keep("deviceInfo", c.p("DeviceID"), c));
        route("PUT", "/vigor/device/{DeviceID}/country/{ProductID}", "MAINTAIN_DEVICE",
                c -> keep("country", c.p("DeviceID") + "/" + c.p("ProductID"), c));
        route("POST", "/vigor/device/{DeviceID}/lastuse", "MAINTAIN_DEVICE", c -> {
            JSONObject co = obj("DeviceID", c.p("DeviceID"), "LastUseTime", Instant.now().toString());
            store("lastUse").put(c.p("DeviceID"), co);
            return ok(co);
        });
        route("POST", "/vigor/devicegroup", "MAINTAIN_DEVICE", c -> keep("deviceGroup", c.p("ID"), c));
        route("POST", "/vigor/devicegroup/{GroupID}/member", "MAINTAIN_DEVICE",
                c -> keep("deviceGroupMember", c.p("GroupID") + "/" + c.p("DeviceID"), c));
        route("POST", "/vigor/push", "MAINTAIN_PUSH_NOTIFICATION", this::pushToken);
        route("PUT", "/vigor/push/{ProductID}/{DeviceID}", "MAINTAIN_PUSH_NOTIFICATION", this::pushToken);
        route("*", "/vigor/productuser", null, c -> {
            if (c.p("DeviceID").isEmpty() || c.p("ProductID").isEmpty() || c.p("ProductUserID").isEmpty()) {
                return fail("1001001", "DeviceID, ProductID and ProductUserID are required");
            }
            return keep("productUser", c.p("ProductID") + "/" + c.p("ProductServerID") + "/" + c.p("ProductUserID"), c);
        });
        route("*", "/vigor/otp", null, c -> {
            if (c.p("ProductID").isEmpty() || c.p("ProductUserID").isEmpty()) {
                return fail("1001001", "ProductID and ProductUserID are required");
            }
            String strOTP = String.format("%06d", m_csRandom.nextInt(1000000));
            JSONObject co = obj("OneTimePassword", strOTP, "ExpireTime", Instant.now().plusSeconds(300).toString());
            store("otp").put(strOTP, new JSONObject(co.toString()).put("request", c.coBody));
            return ok(co);
        });
        route("*", "/vigor/loginid", null, c -> keep("loginId", serial(), c));
        route("GET", "/vigor/message/{ProductID}/{AreaID}", "MAINTAIN_CUSTOMIZE_MESSAGE", c -> {
            JSONArray ja = m_coData.optJSONObject("CustomizeMessages").optJSONArray(c.p("AreaID"));
            return ok(ja == null ? new JSONArray() : ja);
        });
        route("GET", "/vigor/speedtest", null, c -> {
            byte[] rgb = new byte[Math.min(c.p("size").isEmpty() ? 262144 : Integer.parseInt(c.p("size")), 8 << 20)];
            for (int i = 0; i < rgb.length; i++) rgb[i] = (byte) ('0' + i % 10);
            return new Reply(200, "application/octet-stream", rgb);
        });
        route("GET", "/vigor/payment/page/{PurchaseOptionID}", "MAINTAIN_BANK", c -> {
            JSONObject coOrder = newOrder(c, "GOOGLE_PLAY");
            return coOrder == null ? page(404, "Payment", "<p>No such purchase option.</p>" + BACK) : paymentPage(coOrder);
        });
        route("POST", "/vigor/payment/order", "MAINTAIN_IN_APP_PURCHASE", c -> {
            JSONObject coOrder = newOrder(c, c.p("PaymentPlatformID").isEmpty() ? "GOOGLE_PLAY" : c.p("PaymentPlatformID"));
            if (coOrder == null) {
                return fail("1004004", "no such purchase option: " + c.p("PurchaseOptionID"));
            }
            return ok(obj("ORDER_ID", coOrder.get("ORDER_ID"), "PURCHASE_ITEM_CODE", coOrder.get("PURCHASE_ITEM_CODE"),
                    "PURCHASE_OPTION_ID", coOrder.get("PURCHASE_OPTION_ID")));
        });
        route("POST", "/vigor/payment/report", "MAINTAIN_IN_APP_PURCHASE", this::purchaseReport);
        route("GET", "/vigor/payment/order/{OrderID}", null, c -> {
            JSONObject coOrder = store("order").get(c.p("OrderID"));
            return coOrder == null ? fail("1004009", "no such order") : ok(coOrder);
        });
        route("*", "/vigor/payment/record", null, c -> {
            JSONArray ja = new JSONArray();
            for (JSONObject co : stored("order").values()) {
                if (c.p("ProductUserID").isEmpty() || c.p("ProductUserID").equals(co.optString("PRODUCT_USER_ID"))) ja.put(co);
            }
            return ok(ja);
        });
        route("POST", "/vigor/webpayment/login", "MAINTAIN_BANK", c -> {
            if (c.p("RequestID").isEmpty()) {
                return fail("1001001", "REQUEST_ID is required");
            }
            store("webLogin").put(c.p("RequestID"), obj("REQUEST_ID", c.p("RequestID"), "DEVICE_INFO", new JSONObject(c.p("DeviceInfo"))));
            return ok(obj("REQUEST_ID", c.p("RequestID")));
        });
        route("GET", "/vigor/webpayment/page", "MAINTAIN_BANK", c -> {
            if (!c.p("pOPTID").isEmpty()) {
                c.mapParams.put(key("PurchaseOptionID"), c.p("pOPTID"));
                c.mapParams.put(key("PRODUCT_ID"), c.p("pID"));
                c.mapParams.put(key("PRODUCT_USER_ID"), c.p("pUID"));
                JSONObject coOrder = newOrder(c, "WEB_PAYMENT");
                if (coOrder != null) {
                    return page(200, "Web payment", "<p>" + esc(coOrder.optString("NAME")) + "</p><a id=\"pay\" href=\"/vigor/webpayment/pay?ORDER_ID="
                            + coOrder.getString("ORDER_ID") + "\">Pay " + esc(coOrder.optString("SELLING_PRICE") + " " + coOrder.optString("CURRENCY_ID"))
                            + "</a>" + BACK);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> it = m_coData.getJSONObject("PurchaseOptions").keys(); it.hasNext(); ) {
                String strOption = it.next();
                sb.append("<p><a href=\"/vigor/webpayment/page?isMobile=1&pID=").append(esc(c.p("pID"))).append("&pUID=").append(esc(c.p("pUID")))
                        .append("&pOPTID=").append(esc(strOption)).append("\">").append(esc(strOption)).append("</a></p>");
            }
            return page(200, "Web payment", sb + BACK);
        });
        route("GET", "/vigor/webpayment/pay", "MAINTAIN_BANK", c -> {
            JSONObject coOrder = store("order").get(c.p("OrderID"));
            if (coOrder == null) {
                return page(404, "Web payment", "<p>No such order.</p>" + BACK);
            }
            // Marks the order paid with no charge made, unlike a real payment.
            coOrder.put("STATE", "PAID");
            return page(200, "Web payment", "<p>Paid.</p>" + BACK + "<script>window.VigorWebView.PaymentComplete('WEB_PAYMENT', '"
                    + coOrder.getString("ORDER_ID") + "', 'SUCCESS', '0');</script>");
        });
        route("POST", "/vigor/bugreport", "MAINTAIN_BUG_REPORT", c -> {
            store("bugReport").put(serial(), c.coBody);
            return page(200, "Customer service", "<p>Product " + esc(c.p("PRODUCT_ID")) + ", player " + esc(c.p("PRODUCT_USER_ID"))
                    + "</p><form method=\"post\"><textarea name=\"TEXT\"></textarea><button>Send</button></form>" + BACK);
        });
        route("POST", TRACE_PATH, null, c -> keep("eventReport", serial(), c));

        route("GET", "/gametower/oauth/authorize", "MAINTAIN_GT_MEMBER", c -> {
            String strRedirect = c.p("redirect_uri");
            if (strRedirect.isEmpty() || c.p("client_id").isEmpty() || c.p("state").isEmpty() || !c.p("response_type").equals("code")) {
                return page(400, "Gametower", "<p>invalid_request</p>");
            }
            // Any account named is signed in with no password asked, unlike a real sign-in page.
            String strAccount = c.p("account").isEmpty() ? m_coData.optString("OAuthAccount") : c.p("account");
            String strCode = token();
            store("authCode").put(strCode, obj("user_id", member("gametower:" + strAccount), "client_id", c.p("client_id"), "scope", c.p("scope")));
            String strState = "&state=" + URLEncoder.encode(c.p("state"), StandardCharsets.UTF_8);
            m_strLastRedirect = strRedirect + "?code=" + strCode + strState;
            return page(200, "Gametower sign-in", "<p>Account " + esc(strAccount) + "</p><a id=\"allow\" href=\"" + esc(m_strLastRedirect)
                    + "\">Sign in</a> <a id=\"deny\" href=\"" + esc(strRedirect + "?error=access_denied" + strState) + "\">Cancel</a>");
        });
        route("GET", "/gametower/oauth/callback", null, c -> page(200, "Gametower", "<p>Signed in.</p>"));
        route("GET", "/gametower/oauth/token", "MAINTAIN_GT_MEMBER", c -> {
            JSONObject coCode = store("authCode").remove(c.p("code"));
            if (coCode == null) {
                return fail("1005001", "unknown or used authorization code");
            }
            String strToken = token();
            store("accessToken").put(strToken, coCode);
            return ok(obj("access_token", strToken, "token_type", "Bearer", "expires_in", 3600));
        });
        route("POST", "/gametower/oauth/userdata", "MAINTAIN_GT_MEMBER", c -> {
            JSONObject coToken = store("accessToken").get(c.p("access_token"));
            if (coToken == null) {
                return json(401, obj("error", "invalid_token"));
            }
            JSONObject co = new JSONObject();
            for (String strField : c.p("fields").split(",")) {
                if (strField.trim().equals("user_id")) co.put("user_id", coToken.getString("user_id"));
                if (strField.trim().equals("user_login_token")) co.put("user_login_token", loginCode(coToken.getString("user_id"), ""));
            }
            return json(200, co);
        });
        route("POST", "/gametower/member/guest", "MAINTAIN_GT_MEMBER", c -> {
            if (!c.p("DeviceID").matches("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")) {
                return fail("1002002", "DeviceID is not a UUID");
            }
            return memberLogin(member("guest:" + c.p("DeviceID")), c);
        });
        route("*", "/gametower/member/facebook", "MAINTAIN_GT_MEMBER", c -> {
            String strUser = c.p("UserID").isEmpty() ? c.p("FacebookUserID") : c.p("UserID");
            if (strUser.isEmpty() || c.p("AccessToken").isEmpty()) {
                return fail("1001001", "UserID and AccessToken are required");
            }
            return memberLogin(member("facebook:" + strUser), c);
        });
        route("*", "/gametower/member/line/{Action}", "MAINTAIN_GT_MEMBER", c -> {
            String strUser = c.p("UserID").isEmpty() ? c.p("AccessToken") : c.p("UserID");
            if (strUser.isEmpty()) {
                return fail("1001001", "UserID or AccessToken is required");
            }
            boolean bExists = store("member").containsKey("line:" + strUser);
            if (c.p("Action").equals("login") && !bExists) return fail("1005001", "no member for this LINE user");
            if (c.p("Action").equals("register") && bExists) return fail("1005002", "member already exists");
            return memberLogin(member("line:" + strUser), c);
        });
        route("*", "/gametower/payment/items", "MAINTAIN_GT_BANK", c -> {
            List<String> listPrize = c.p("PrizeIDs").isEmpty() ? null : List.of(c.p("PrizeIDs").split(","));
            JSONArray ja = new JSONArray(), jaItems = m_coData.getJSONArray("GametowerItems");
            for (int i = 0; i < jaItems.length(); i++) {
                if (listPrize == null || listPrize.contains(jaItems.getJSONObject(i).getString("PrizeID"))) ja.put(jaItems.get(i));
            }
            return ok(ja);
        });
        route("GET", "/gametower/payment/page", "MAINTAIN_GT_BANK", c -> {
            String strOrder = "GT" + serial();
            JSONObject coOrder = new JSONObject(c.coBody.toString()).put("ORDER_ID", strOrder).put("PAYMENT_PLATFORM_ID", "GOOGLE_PLAY")
                    .put("PURCHASE_OPTION_ID", c.p("PrizeIDs")).put("PURCHASE_ITEM_CODE", c.p("PrizeIDs")).put("STATE", "CREATED");
            store("order").put(strOrder, coOrder);
            return paymentPage(coOrder);
        });
        route("POST", "/gametower/payment/report", "MAINTAIN_GT_BANK", this::purchaseReport);
    }

    private Reply pushToken(Call c) throws Exception {
        if (c.p("Token").isEmpty()) {
            return fail("1001001", "Token is required");
        }
        String strProduct = c.p("ProductID");
        JSONObject co = obj("ProductID", strProduct, "DeviceID", c.p("DeviceID"), "Platform", c.p("Platform"), "Token", c.p("Token"));
        store("push").put(strProduct + "/" + c.p("DeviceID"), co);
        return ok(co);
    }

    /** Accepts only an order this server made; the Google product in the receipt, if any, must be the order's. */
    private Reply purchaseReport(Call c) throws Exception {
        JSONObject coOrder = store("order").get(c.p("OrderID"));
        if (coOrder == null) {
            return fail("1004003", "invalid transaction: no order " + c.p("OrderID"));
        }
        JSONObject coReceipt = c.p("TransactionInfo").startsWith("{") ? new JSONObject(c.p("TransactionInfo")) : new JSONObject();
        if (coReceipt.has("productId") && !coReceipt.optString("productId").equals(coOrder.optString("PURCHASE_ITEM_CODE"))) {
            return fail("1004003", "invalid transaction: the receipt is for " + coReceipt.optString("productId"));
        }
        coOrder.put("STATE", "PAID").put("TRANSACTION_INFO", c.p("TransactionInfo")).put("TRANSACTION_SIGNATURE", c.p("TransactionSignature"))
                .put("PAYMENT_PROGRAM_ID", c.p("PaymentProgramID"));
        return ok(obj("ORDER_ID", coOrder.get("ORDER_ID"), "STATE", "PAID"));
    }

    /** A new order for the purchase option asked for, or null when the option is unknown. */
    private JSONObject newOrder(Call c, String f_strPlatform) throws Exception {
        JSONObject coOption = m_coData.getJSONObject("PurchaseOptions").optJSONObject(c.p("PurchaseOptionID"));
        if (coOption == null) {
            return null;
        }
        String strOrder = "VG" + serial();
        JSONObject coOrder = obj("ORDER_ID", strOrder, "PURCHASE_OPTION_ID", c.p("PurchaseOptionID"), "PURCHASE_ITEM_CODE", coOption.getString("ItemCode"),
                "NAME", coOption.optString("Name"), "SELLING_PRICE", coOption.optString("Price"), "CURRENCY_ID", coOption.optString("Currency"),
                "PAYMENT_PLATFORM_ID", f_strPlatform, "STATE", "CREATED");
        for (String str : new String[] {"DEVICE_ID", "PRODUCT_ID", "PRODUCT_SERVER_ID", "PRODUCT_USER_ID", "IP", "GroupID", "LANG_ID"}) {
            if (!c.p(str).isEmpty()) coOrder.put(str, c.p(str));
        }
        store("order").put(strOrder, coOrder);
        return coOrder;
    }

    /** The page of one order: Pay hands the order to window.VigorWebView.Payment; the purchase result reports PaymentComplete. */
    private static Reply paymentPage(JSONObject f_coOrder) throws Exception {
        JSONObject co = obj("ORDER_ID", f_coOrder.get("ORDER_ID"), "PAYMENT_PLATFORM_ID", f_coOrder.get("PAYMENT_PLATFORM_ID"),
                "PURCHASE_OPTION_ID", f_coOrder.get("PURCHASE_OPTION_ID"), "PRODUCT_ID", f_coOrder.get("PURCHASE_ITEM_CODE"),
                "CURRENCY_ID", f_coOrder.optString("CURRENCY_ID"), "SELLING_PRICE", f_coOrder.optString("SELLING_PRICE"));
        return page(200, "Payment", "<p>" + esc(f_coOrder.optString("NAME")) + " " + esc(co.getString("SELLING_PRICE") + " " + co.getString("CURRENCY_ID"))
                + "</p><button id=\"pay\" onclick=\"pay()\">Pay</button>" + BACK + "<script>var order = " + co.toString().replace("</", "<\\/") + ";\n"
                + "window.VigorWebView.WebTimerStop();\n"
                + "function pay() { window.VigorWebView.Payment(JSON.stringify(order)); }\n"
                + "function done(s, c) { window.VigorWebView.PaymentComplete(order.PAYMENT_PLATFORM_ID, order.ORDER_ID, s, c); }\n"
                + "function InAppPurchaseSuccess() { done('SUCCESS', '0'); }\n"
                + "function InAppPurchaseFail() { done('FAIL', '1'); }\n"
                + "function InAppPurchaseCancel() { done('CANCEL', '2'); }</script>");
    }

    private static final String BACK = "<button id=\"back\" onclick=\"window.VigorWebView.BackToGame()\">Back to game</button>";

    private Reply memberLogin(String f_strUserID, Call c) {
        return ok(obj("loginCode", loginCode(f_strUserID, c.p("ProductID")), "user_id", f_strUserID));
    }

    /** The Gametower member for a key (an account, a device, a Facebook or LINE user); made on first use. */
    private String member(String f_strKey) {
        return store("member").computeIfAbsent(f_strKey, k -> obj("user_id", "GT" + serial(), "key", k)).optString("user_id");
    }

    private String loginCode(String f_strUserID, String f_strProductID) {
        String strCode = token();
        store("loginCode").put(strCode, obj("user_id", f_strUserID, "ProductID", f_strProductID));
        return strCode;
    }

    /** Records the request's data under a key and answers it back. */
    private Reply keep(String f_strKind, String f_strKey, Call c) {
        store(f_strKind).put(f_strKey, c.coBody);
        return ok(c.coBody);
    }
    //endregion

    //region transport
    private void route(String f_strMethod, String f_strPattern, String f_strUnit, Handler f_csHandler) {
        m_listRoutes.add(new Route(f_strMethod, f_strPattern, f_strUnit, f_csHandler));
    }

    private void exchange(HttpExchange f_csExchange) throws IOException {
        Reply csReply;
        try {
            Map<String, String> mapHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            f_csExchange.getRequestHeaders().forEach((k, v) -> mapHeaders.put(k, String.join(",", v)));
            String strBody = new String(f_csExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request csRequest = new Request(f_csExchange.getRequestMethod(), f_csExchange.getRequestURI().getRawPath(),
                    f_csExchange.getRequestURI().getRawQuery(), Collections.unmodifiableMap(mapHeaders), strBody);
            m_listRequests.add(csRequest);
            csReply = answer(new Call(csRequest, f_csExchange.getRemoteAddress().getAddress().getHostAddress()));
        } catch (Exception e) {
            csReply = json(500, obj("ResultCode", "1009002", "ErrorMessage", String.valueOf(e)));
        }
        f_csExchange.getResponseHeaders().set("Content-Type", csReply.strType);
        f_csExchange.sendResponseHeaders(csReply.nStatus, csReply.rgbBody.length == 0 ? -1 : csReply.rgbBody.length);
        try (OutputStream csOut = f_csExchange.getResponseBody()) {
            csOut.write(csReply.rgbBody);
        }
    }

    private Reply answer(Call c) throws Exception {
        String[] rgstrPath = c.csRequest.path.split("/", -1);
        for (Route csRoute : m_listRoutes) {
            Map<String, String> mapVars = match(csRoute.rgstrSegments, rgstrPath);
            if (mapVars == null) {
                continue;
            }
            if (!csRoute.strMethod.equals("*") && !csRoute.strMethod.equals(c.csRequest.method)) {
                return fail(405, "1009004", c.csRequest.method + " is not allowed here");
            }
            params(c, c.csRequest.query);
            String strBody = c.csRequest.body.trim();
            if (strBody.startsWith("{")) {
                c.coBody = new JSONObject(strBody);
                for (Iterator<String> it = c.coBody.keys(); it.hasNext(); ) {
                    String str = it.next();
                    c.mapParams.put(key(str), c.coBody.optString(str));
                }
            } else {
                params(c, strBody);
            }
            mapVars.forEach((k, v) -> c.mapParams.put(key(k), v));
            String strMaintain = csRoute.strUnit == null ? null : m_mapMaintain.get(unitID(csRoute.strUnit));
            if (strMaintain != null) {
                return json(200, obj("ResultCode", "1009003", "Result", strMaintain, "ErrorMessage", strMaintain));
            }
            return csRoute.csHandler.handle(c);
        }
        return fail(404, "1009001", "no such web API: " + c.csRequest.path);
    }

    private static Map<String, String> match(String[] f_rgstrPattern, String[] f_rgstrPath) {
        if (f_rgstrPattern.length != f_rgstrPath.length) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < f_rgstrPattern.length; i++) {
            String strSegment = URLDecoder.decode(f_rgstrPath[i], StandardCharsets.UTF_8);
            if (f_rgstrPattern[i].startsWith("{")) {
                map.put(f_rgstrPattern[i].substring(1, f_rgstrPattern[i].length() - 1), strSegment);
            } else if (!f_rgstrPattern[i].equalsIgnoreCase(strSegment)) {
                return null;
            }
        }
        return map;
    }

    /** Form or query pairs, URL-decoded. */
    private static void params(Call c, String f_strPairs) throws Exception {
        if (f_strPairs == null || f_strPairs.isEmpty()) {
            return;
        }
        for (String strPair : f_strPairs.split("&")) {
            int n = strPair.indexOf('=');
            String strKey = n < 0 ? strPair : strPair.substring(0, n);
            String strValue = n < 0 ? "" : URLDecoder.decode(strPair.substring(n + 1), StandardCharsets.UTF_8);
            strKey = URLDecoder.decode(strKey, StandardCharsets.UTF_8);
            c.mapParams.put(key(strKey), strValue);
            c.coBody.put(strKey, strValue);
        }
    }

    private static String key(String f_strName) { return f_strName.replace("_", "").replace("-", "").toLowerCase(); }

    /** A JSON object of key, value, key, value... */
    private static JSONObject obj(Object... f_rgoKeyValues) {
        try {
            JSONObject co = new JSONObject();
            for (int i = 0; i < f_rgoKeyValues.length; i += 2) co.put((String) f_rgoKeyValues[i], f_rgoKeyValues[i + 1]);
            return co;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String unitID(String f_strUnit) {
        return f_strUnit.startsWith("MAINTAIN_") ? m_coData.optJSONObject("Sdk").optString(f_strUnit, f_strUnit) : f_strUnit;
    }

    /** The records of one kind, in the order they came. */
    private Map<String, JSONObject> store(String f_strKind) {
        return m_mapStore.computeIfAbsent(f_strKind, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private String serial() { return String.valueOf(m_nSerial.incrementAndGet()); }

    private String token() {
        byte[] rgb = new byte[16];
        m_csRandom.nextBytes(rgb);
        StringBuilder sb = new StringBuilder();
        for (byte b : rgb) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String orNew(String f_str) { return f_str.isEmpty() ? UUID.randomUUID().toString() : f_str; }

    private static boolean same(JSONObject f_co, String f_strKey, String f_strValue) {
        return !f_strValue.isEmpty() && f_strValue.equals(f_co.optString(f_strKey));
    }

    private static Reply ok(Object f_oResult) { return json(200, obj("ResultCode", SUCCESS, "Result", f_oResult)); }

    private static Reply fail(String f_strCode, String f_strMessage) { return fail(200, f_strCode, f_strMessage); }

    private static Reply fail(int f_nStatus, String f_strCode, String f_strMessage) {
        return json(f_nStatus, obj("ResultCode", f_strCode, "ErrorMessage", f_strMessage));
    }

    /** JSON on one line: HttpsURLConnect.Get reads only the first line of a body. */
    private static Reply json(int f_nStatus, JSONObject f_co) {
        return new Reply(f_nStatus, "application/json; charset=UTF-8", f_co.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(int f_nStatus, String f_strTitle, String f_strBody) {
        String str = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + f_strTitle + "</title></head><body>" + f_strBody + "</body></html>";
        return new Reply(f_nStatus, "text/html; charset=UTF-8", str.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String f_str) {
        return f_str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] resource(String f_strName) throws IOException {
        try (InputStream csIn = BackendStandIn.class.getResourceAsStream(f_strName)) {
            if (csIn == null) {
                throw new IOException("missing class-path resource " + f_strName);
            }
            return csIn.readAllBytes();
        }
    }
    //endregion
}
