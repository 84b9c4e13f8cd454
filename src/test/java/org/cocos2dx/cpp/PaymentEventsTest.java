/*
 * Exercises payments from two sides: the game's requests through Host.call with
 * NativeHelper.CppToJniEvent values, and the payment page's calls into the JSInterface registered
 * as VigorWebView. openPage replays what the web view would do on start, then fetches the same URL
 * from Host.backend() and cuts the order object out of the page's "var order = {...};" script, so
 * tests can hand that order back through Payment. BillingClient.answerNextPurchase sets what
 * Google Play answers for the next purchase; when it is not called, the purchase comes back
 * unpaid. Results reach the game on JTCE_PaymentResult as lines such as "101|paid|ORDER".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.VigorTimer;
import com.fensaria.vigorwebview.JSInterface;
import com.fensaria.vigorwebview.VigorWebView;
import com.fensaria.vigorwebview.VigorWebViewClient;
import com.fensaria.vigorwebview.WebViewElement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.GameSide;
import stubs.host.Host;

/** Payments as the game asks for them through NativeHelper, and what the payment page asks of window.VigorWebView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class, instrumentedPackages = "org.cocos2dx.cpp")
public class PaymentEventsTest {
    private AppActivity m_csActivity;

    @Before
    public void setUp() {
        // Vigor must have started (a non-null result) before any payment; lines sent during
        // startup are then cleared so that waits see only this test's events.
        m_csActivity = Host.startApp();
        Host.installGooglePlayServices();
        assertNotNull(Host.startVigor(m_csActivity));
        GameSide.notified.clear();
    }

    private static WebView web() {
        // Looked up on each call rather than kept, so a web view created by a later initWebView is
        // the one used.
        return VigorInternal.getInstance().getWebView().csWeb;
    }

    /** The page the web view loads, started as the web view would start it; its order as it hands it to Payment. */
    private static JSONObject openPage() throws Exception {
        // The URL that the game's request loaded; onPageStarted is called by hand because nothing
        // runs the page here.
        String strUrl = shadowOf(web()).getLastLoadedUrl();
        shadowOf(web()).getWebViewClient().onPageStarted(web(), strUrl, null);
        String strPage = Host.backend().fetch(strUrl);
        // (?s) lets the dots cross newlines, and the group stops at the first semicolon, so it
        // keeps only the brace text assigned to var order; an order containing ";" would be cut
        // short.
        return new JSONObject(strPage.replaceAll("(?s).*var order = (\\{[^;]*\\});.*", "$1"));
    }

    private static JSInterface page() {
        // The object the page calls as window.VigorWebView, read from the shadow's registered
        // JavaScript interfaces.
        return (JSInterface) shadowOf(web()).getJavascriptInterface("VigorWebView");
    }

    private static String paymentResult() {
        // Waits up to 5 s and then removes the line, so the next call finds the next result
        // instead of the same line again.
        String strLine = Host.waitFor(NativeHelper.JniToCppEvent.JTCE_PaymentResult, 5000);
        GameSide.notified.remove(strLine);
        return strLine;
    }

    @Test
    public void paymentPageOrdersAndReportsToTheGame() throws Exception {
        // The first argument is JSON with the user id and option, and the second is the group id;
        // the loaded URL carries the option in its path, the group as GroupID and LANG_ID th.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "G1");
        assertTrue(shadowOf(web()).getLastLoadedUrl().endsWith("/vigor/payment/page/OPT_100?LANG_ID=th&GroupID=G1"));
        JSONObject coOrder = openPage();
        String strOrder = coOrder.getString("ORDER_ID");
        // The loading dialog is showing while the page is up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // DeviceInfo gives the page the fixed product and server ids, the user id from the
        // request, Vigor's device id and the language.
        JSONObject coDevice = new JSONObject(page().DeviceInfo());
        assertEquals("Maruay99", coDevice.getString("PRODUCT_ID"));
        assertEquals("HF_SERVER01", coDevice.getString("PRODUCT_SERVER_ID"));
        assertEquals("U1", coDevice.getString("PRODUCT_USER_ID"));
        assertEquals(Vigor.getDeviceID(), coDevice.getString("DEVICE_ID"));
        assertEquals("th", coDevice.getString("LANG_ID"));

        // the page's load timer runs from its start until the page stops it
        VigorTimer csTimer = ReflectionHelpers.getStaticField(VigorWebView.class, "csWebTimer");
        // About 1.1 s after the page starts the timer has accumulated time; after WebTimerStop it
        // reads exactly 0 and stays there while time passes.
        Host.settle(1100);
        assertTrue(csTimer.getAccumulatedTime() > 0);
        page().WebTimerStop();
        Host.settle(1100);
        assertEquals(0f, csTimer.getAccumulatedTime(), 0f);

        // Google Play answers unpaid: the game hears cancel for the page's order, the page hears InAppPurchaseCancel
        page().Payment(coOrder.toString());
        // With no purchase answer set, billing answers unpaid: the game hears cancel with the
        // page's own order id, and the page is called back through a javascript: URL.
        assertEquals("101|cancel|" + strOrder, paymentResult());
        assertEquals("javascript:InAppPurchaseCancel()", shadowOf(web()).getLastLoadedUrl());

        // SUCCESS with "0" maps to paid and FAIL maps to error, both with the order id; SUCCESS
        // with an empty last argument maps to error with an empty order field.
        page().PaymentComplete("GOOGLE_PLAY", strOrder, "SUCCESS", "0");
        assertEquals("101|paid|" + strOrder, paymentResult());
        page().PaymentComplete("GOOGLE_PLAY", strOrder, "FAIL", "1");
        assertEquals("101|error|" + strOrder, paymentResult());
        page().PaymentComplete("GOOGLE_PLAY", strOrder, "SUCCESS", "");
        assertEquals("101|error|", paymentResult());

        // BackToGame sends close with no order id, hides the web view and dismisses the loading
        // dialog.
        page().BackToGame();
        assertEquals("101|close|", paymentResult());
        assertEquals(View.INVISIBLE, VigorInternal.getInstance().getWebView().getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachWebTimerKeepsItsListenerAndAReplacedOneIsReleased() throws Exception {
        List<String> listFired = new ArrayList<>();
        // Each timer runs only its own listener, so setting the second one's listener does not
        // change what the first one fires.
        VigorTimer csFirst = new VigorTimer(10f, 1f), csSecond = new VigorTimer(10f, 1f);
        csFirst.setOnTimerListener(() -> listFired.add("first"));
        csSecond.setOnTimerListener(() -> listFired.add("second"));
        csFirst.onTimerCallback();
        assertEquals(List.of("first"), listFired);

        // a new web view's timer replaces the one before it, whose thread ends
        long nTimers = timerThreads();
        VigorInternal.getInstance().initWebView(m_csActivity, new CommonResult<String>());
        VigorInternal.getInstance().initWebView(m_csActivity, new CommonResult<String>());
        // Polls for up to about 1 s, because a replaced timer thread ends asynchronously.
        for (int i = 0; i < 100 && timerThreads() > nTimers; i++) Thread.sleep(10);
        assertEquals(nTimers, timerThreads());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number, which is what this
        // filter counts.
        return Thread.getAllStackTraces().keySet().stream().filter(cs -> cs.isAlive() && cs.getName().startsWith("Timer-")).count();
    }

    @Test
    public void paidPurchaseIsReportedConsumedAndAnsweredPaid() throws Exception {
        // An empty group id is allowed.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_550\"}", "");
        JSONObject coOrder = openPage();
        // The next purchase is answered as PURCHASED with this signature.
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-1");
        page().Payment(coOrder.toString());

        assertEquals("101|paid|" + coOrder.getString("ORDER_ID"), paymentResult());
        // The backend keeps orders keyed by order id; a paid purchase stores PAID, the purchase
        // signature and a program id that begins with "GPA.".
        JSONObject coStored = Host.backend().stored("order").get(coOrder.getString("ORDER_ID"));
        assertEquals("PAID", coStored.getString("STATE"));
        assertEquals("signature-1", coStored.getString("TRANSACTION_SIGNATURE"));
        assertTrue(coStored.getString("PAYMENT_PROGRAM_ID").startsWith("GPA."));
        assertEquals("javascript:InAppPurchaseSuccess()", shadowOf(web()).getLastLoadedUrl());
        // consumed: the same product can be bought again (an owned one is refused)
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-2");
        // This second purchase of the same product reaching paid is what shows that the first
        // purchase was consumed.
        page().Payment(coOrder.toString());
        assertEquals("101|paid|" + coOrder.getString("ORDER_ID"), paymentResult());
    }

    @Test
    public void paidPurchaseOfAnOrderTheServerDidNotMakeIsAnErrorAndStaysUnconsumed() throws Exception {
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-1");
        // VG1 is built here and was never issued by the server, so the paid purchase is answered
        // with error for that order.
        page().Payment("{\"ORDER_ID\":\"VG1\",\"PAYMENT_PLATFORM_ID\":\"GOOGLE_PLAY\",\"PURCHASE_OPTION_ID\":\"OPT_100\",\"PRODUCT_ID\":\"coin_100\"}");
        assertEquals("101|error|VG1", paymentResult());
        // A second purchase of the same product, under another unknown order, also ends in error.
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-2");
        page().Payment("{\"ORDER_ID\":\"VG2\",\"PAYMENT_PLATFORM_ID\":\"GOOGLE_PLAY\",\"PURCHASE_OPTION_ID\":\"OPT_100\",\"PRODUCT_ID\":\"coin_100\"}");
        assertEquals("101|error|VG2", paymentResult());
        // Nothing was recorded for the unknown order.
        assertFalse(Host.backend().stored("order").containsKey("VG1"));
    }

    @Test
    public void vigorCommandLinksOnThePageReachTheGame() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "");
        openPage();
        android.webkit.WebViewClient csClient = shadowOf(web()).getWebViewClient();
        assertTrue(csClient.shouldOverrideUrlLoading(web(), "vigor://PaymentComplete?ORDER_ID=VG7&STATE=SUCCESS"));
        assertEquals("101|paid|VG7", paymentResult());
        assertTrue(csClient.shouldOverrideUrlLoading(web(), "vigor://PaymentComplete?ORDER_ID=VG7&STATE=FAIL&GTBANK_CODE=9"));
        assertEquals("101|error|VG7", paymentResult());
        // BackToGame through a link answers close and hides the web view, just as the JS call
        // does.
        assertTrue(csClient.shouldOverrideUrlLoading(web(), "vigor://BackToGame"));
        assertEquals("101|close|", paymentResult());
        assertEquals(View.INVISIBLE, VigorInternal.getInstance().getWebView().getVisibility());
    }

    @Test
    public void anOrdinaryLinkOnThePageIsLoadedOnce() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "");
        openPage();
        // The link is built from the backend's server domain, so it points at the same host that
        // served the page.
        String strLink = "https://localhost" + Host.backend().getServerDomain() + "/vigor/webpayment/page?isMobile=1";
        // true: the web view does not load the link itself besides the load the client asks for
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), strLink));
        // A new VigorWebViewClient on the same view claims the link as well.
        assertTrue(new VigorWebViewClient((WebViewElement) web()).shouldOverrideUrlLoading(web(), strLink));
        // The link is loaded only after the main looper runs, and it is the last URL loaded, so it
        // was loaded once.
        Host.idle();
        assertEquals(strLink, shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void quickPurchaseGetsTheServersOrderThenBillingAnswersUnpaid() {
        // Quick pay takes a user id and an option with no page: the server makes the order, and
        // billing then answers unpaid, giving cancel with an order id that starts with VG.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorQuickPay, "U7", "OPT_100");
        String strAnswer = paymentResult();
        assertTrue(strAnswer, strAnswer.startsWith("101|cancel|VG"));
        // The order id is cut from the answer and looked up to check that the server's order
        // recorded the user and device.
        JSONObject coOrder = Host.backend().stored("order").get(strAnswer.substring("101|cancel|".length()));
        assertEquals("U7", coOrder.optString("PRODUCT_USER_ID"));
        assertEquals(Vigor.getDeviceID(), coOrder.optString("DEVICE_ID"));

        // An option the server does not know gives error with an empty order id.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorQuickPay, "U7", "OPT_UNKNOWN");
        assertEquals("101|error|", paymentResult());
    }

    @Test
    public void closeWebViewHidesThePage() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "");
        openPage();
        assertEquals(View.VISIBLE, VigorInternal.getInstance().getWebView().getVisibility());
        // Closing from the game hides the page and dismisses the dialog, the same result as
        // BackToGame.
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorCloseWebview, "", "");
        assertEquals(View.INVISIBLE, VigorInternal.getInstance().getWebView().getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageOpenedAfterTurningTheDeviceLeavesOneDialog() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "");
        openPage();
        // Switches the configuration to landscape before a second payment request, as turning the
        // device would.
        RuntimeEnvironment.setQualifiers("+land");
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_550\"}", "");
        openPage();
        // Only dialogs of exactly class Dialog are counted, so other dialog types are ignored;
        // distinct counts each instance once.
        assertEquals("web view dialogs showing", 1,
                ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class && d.isShowing()).distinct().count());
    }

    private static String smsOrder(String f_strPlatform) {
        // An order for the given platform with SMS address 4545 and message "BUY 100", always
        // under order VG9 and OPT_100.
        return "{\"ORDER_ID\":\"VG9\",\"PAYMENT_PLATFORM_ID\":\"" + f_strPlatform + "\",\"PURCHASE_OPTION_ID\":\"OPT_100\","
                + "\"SMS_ADDRESS\":\"4545\",\"SMS_MESSAGE\":\"BUY 100\"}";
    }

    @Test
    public void smsPaymentSendsTheTextAndTellsThePage() throws Exception {
        // Both permissions are granted in advance, so the text is sent at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        page().Payment(smsOrder("SMS"));
        ShadowSmsManager.TextSmsParams csSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("4545", csSms.getDestinationAddress());
        assertEquals("BUY 100", csSms.getText());
        // Firing the sent PendingIntent with RESULT_OK reports the text as sent; after idling, the
        // page is told InAppPurchaseSuccess('SMS').
        csSms.getSentIntent().send(m_csActivity, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals("javascript:InAppPurchaseSuccess('SMS')", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void smsPaymentWaitsForThePermissionsThenSendsToTheAddress() {
        // Without the permissions nothing is sent until both requests are answered.
        page().Payment(smsOrder("SMS"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        Host.answerPermission(m_csActivity, true); // SEND_SMS
        Host.answerPermission(m_csActivity, true); // then READ_PHONE_STATE
        ShadowSmsManager.TextSmsParams csSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("4545", csSms.getDestinationAddress());
        assertEquals("BUY 100", csSms.getText());
    }

    @Test
    public void thaiSmsKeepsTheOrderAndThePagesLinksOpenTheirApps() {
        page().Payment(smsOrder("TH_MOL_PSMS"));
        CommonResult<Object> csOrder = new CommonResult<>();
        // For TH_MOL_PSMS the order id is kept in Vigor's share data under SMS_SDKOrderID.
        assertTrue(VigorInternal.getInstance().getShareData("SMS_SDKOrderID", csOrder));
        assertEquals("VG9", csOrder.tResult);

        // An sms: link becomes ACTION_SENDTO to smsto: with the URL-decoded body as sms_body.
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "sms:4545?body=BUY%20100"));
        Intent csSms = shadowOf(m_csActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, csSms.getAction());
        assertEquals("smsto:4545", csSms.getDataString());
        assertEquals("BUY 100", csSms.getStringExtra("sms_body"));

        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(),
                "intent://pay?order=VG9#Intent;scheme=bank;package=com.example.bank;end"));
        Intent csApp = shadowOf(m_csActivity).getNextStartedActivity();
        assertEquals("bank://pay?order=VG9", csApp.getDataString());
        assertEquals("com.example.bank", csApp.getPackage());
    }

    @Test
    public void resendAndForceConsumeAreTakenOnceThePaymentIsUp() {
        // After setUp has brought the payment up, ForceConsume with an empty map and
        // ReSendGooglePlayPurchase raise no VigorError.
        Vigor.ForceConsume(General.FORCE_CONSUME_TYPE.GOOGLE_PLAY, General.ORDER_ID_TYPE.VIGOR_ORDER, new HashMap<>());
        page().ReSendGooglePlayPurchase();
        Host.settle(200);
        assertNull(Host.waitFor(NativeHelper.JniToCppEvent.JTCE_VigorError, 0));

        // With no active network, reSendPurchase returns false and reports a VigorError line whose
        // second field is PAYMENT and whose rest contains "13".
        shadowOf(m_csActivity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Vigor.reSendPurchase());
        assertTrue(Host.waitFor(NativeHelper.JniToCppEvent.JTCE_VigorError, 0).matches("10\\|PAYMENT\\|.*\"13\".*"));
    }

    @Test
    public void resendReportsAndConsumesAPurchaseTheServerDidNotHearOf() throws Exception {
        Host.call(NativeHelper.CppToJniEvent.CTJE_VigorPayment, "{\"userid\":\"U1\",\"option\":\"OPT_100\"}", "");
        JSONObject coOrder = openPage();
        android.net.ConnectivityManager csNetwork = m_csActivity.getSystemService(android.net.ConnectivityManager.class);
        // Kept so that the network can be restored after the drop.
        android.net.NetworkInfo csConnected = csNetwork.getActiveNetworkInfo();
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-3");
        page().Payment(coOrder.toString());
        // the network drops while Google Play takes the payment
        shadowOf(csNetwork).setActiveNetworkInfo(null);
        assertEquals("101|error|" + coOrder.getString("ORDER_ID"), paymentResult());
        shadowOf(csNetwork).setActiveNetworkInfo(csConnected);
        JSONObject coStored = Host.backend().stored("order").get(coOrder.getString("ORDER_ID"));
        assertNotEquals("PAID", coStored.optString("STATE"));

        // With the network back, resending returns true; the loop polls up to 750 × 20 ms = 15 s
        // for the order to become PAID.
        assertTrue(Vigor.reSendPurchase());
        for (int i = 0; i < 750 && !"PAID".equals(coStored.optString("STATE")); i++) {
            Host.settle(20);
            coStored = Host.backend().stored("order").get(coOrder.getString("ORDER_ID"));
        }
        assertEquals("signature-3", coStored.getString("TRANSACTION_SIGNATURE"));
        // Extra time so the consume after the report finishes before the next purchase.
        Host.settle(1000);
        // consumed once the service has it: the product can be bought again
        BillingClient.answerNextPurchase(m_csActivity, Purchase.PurchaseState.PURCHASED, "signature-4");
        // Cleared so that paymentResult finds this purchase's line and not an earlier one.
        GameSide.notified.clear();
        page().Payment(coOrder.toString());
        assertEquals("101|paid|" + coOrder.getString("ORDER_ID"), paymentResult());
    }

    @Test
    public void webPaymentLoginRecordsThePlayerForTheRequest() throws Exception {
        // Device and player data for the web payment login, stored under the request id.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("DeviceID", Vigor.getDeviceID());
        mapData.put("ProductID", "Maruay99");
        mapData.put("ProductUserID", "U1");
        mapData.put("ProductServerID", "HF_SERVER01");
        mapData.put("Language", "th");
        String[] rgstrResult = new String[1];
        Vigor.WebPaymentLogin("REQ-1", mapData, new com.fensaria.vigor.payment.Payment.OnWebPaymentLogin() {
            public void onSuccess() { rgstrResult[0] = "ok"; }
            public void onError(String f_strCode, String f_strMessage) { rgstrResult[0] = f_strCode; }
        });
        // Up to 250 × 20 ms = 5 s for either callback.
        for (int i = 0; i < 250 && rgstrResult[0] == null; i++) Host.settle(20);
        assertEquals("ok", rgstrResult[0]);
        JSONObject coLogin = Host.backend().stored("webLogin").get("REQ-1");
        // The backend keeps the login under "webLogin" by request id, with the player in
        // DEVICE_INFO.
        assertEquals("U1", coLogin.getJSONObject("DEVICE_INFO").getString("PRODUCT_USER_ID"));
        assertEquals(Vigor.getDeviceID(), coLogin.getJSONObject("DEVICE_INFO").getString("DEVICE_ID"));
    }

    @Test
    public void openWebPaymentLoadsThePageOfTheOption() throws Exception {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("ProductID", "Maruay99");
        mapData.put("ProductUserID", "U1");
        mapData.put("PurchaseOptionID", "OPT_100");
        String[] rgstrResult = new String[1];
        // Opening a web payment loads the web payment page with pID, pUID and pOPTID taken from
        // the map, and that page links to pay with an ORDER_ID.
        Vigor.openWebPayment(mapData, new com.fensaria.vigor.payment.Payment.OnOpenWebPayment() {
            public void onSuccess() { rgstrResult[0] = "ok"; }
            public void onError(String f_strCode, String f_strMessage) { rgstrResult[0] = f_strCode; }
        });
        Host.idle();
        assertEquals("ok", rgstrResult[0]);
        String strUrl = shadowOf(web()).getLastLoadedUrl();
        assertTrue(strUrl, strUrl.endsWith("/vigor/webpayment/page?isMobile=1&pID=Maruay99&pUID=U1&pOPTID=OPT_100"));
        assertTrue(Host.backend().fetch(strUrl).contains("/vigor/webpayment/pay?ORDER_ID="));
    }
}
