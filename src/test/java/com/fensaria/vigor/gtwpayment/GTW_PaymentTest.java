package com.fensaria.vigor.gtwpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.JSInterface;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.GameSide;
import stubs.host.Host;

/** The GAMETOWER payment platform through Vigor's API: the item list and the Gametower payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSide.class, instrumentedPackages = "org.cocos2dx.cpp")
public class GTW_PaymentTest {
    /**
     * Callbacks append from other threads, hence the synchronized list. Iteration in waitFor still
     * has to lock the list explicitly, because the iterator of a synchronized list is not guarded.
     */
    private final List<String> m_listEvents = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        AppActivity csActivity = Host.startApp();
        VigorInternal.getInstance().m_csSDK_Payment = null; // a new process has only the platform's payment
        Vigor.setPaymentListener(new Payment.OnPaymentListener() {
            public void SDKOrderID(String f_strOrder, String f_strOption) { m_listEvents.add("order " + f_strOrder + " " + f_strOption); }
            public void onSuccess(String f_strState, String f_strOrder) { m_listEvents.add("success " + f_strOrder); }
            public void onCancel(String f_strOrder) { m_listEvents.add("cancel " + f_strOrder); }
            public void onError(String f_strOrder, String f_strCode, String f_strMessage) { m_listEvents.add("error " + f_strCode); }
            // VenderOrderID is not recorded, so no test can wait for it.
            public void VenderOrderID(String f_strVender, String f_strOrder, String f_strVenderOrder) { }
        });
        Vigor.initialize(csActivity, "Maruay99", "1.0.0", "DEVELOP", General.VENDER.GAMETOWER, "MIIBIjANBgkq", "TH", "local-secret",
                new Vigor.IInitializeCallback() {
                    public void onSuccess(String f_strData) { m_listEvents.add("init"); }
                    public void onError(String f_strCode, String f_strMessage) { m_listEvents.add("init " + f_strCode); }
                });
        // Keeps answering permission prompts until init has answered either way. The assertion
        // then accepts only success, and remove(0) leaves the list empty for the test.
        Host.grantPermissionsUntil(csActivity, () -> !m_listEvents.isEmpty());
        assertEquals("init", m_listEvents.remove(0));
    }

    /**
     * Scans from the oldest event and returns the first one with the prefix, or null after 500
     * rounds. A null makes the caller's substring or equals fail. The prefix "items" matches both
     * the success and the "items failed" events.
     */
    private String waitFor(String f_strPrefix) {
        for (int i = 0; i < 500; i++) {
            synchronized (m_listEvents) {
                for (String str : m_listEvents) {
                    if (str.startsWith(f_strPrefix)) return str;
                }
            }
            Host.settle(20);
        }
        return null;
    }

    private void getItemList(String f_strPrizeIDs) {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("GameServerGroupNO", "1");
        mapData.put("PlatformNo", "2");
        mapData.put("TransOptionNo", "3");
        mapData.put("MemberNo", "4");
        mapData.put("AppVersion", "1.0.0");
        mapData.put("PrizeIDs", f_strPrizeIDs);
        Vigor.getItemList(General.VENDER.GAMETOWER, mapData, new General.OnGetItemListCallback() {
            public void onSuccess(String f_strItems) { m_listEvents.add("items " + f_strItems); }
            public void onFail(String f_strCode, String f_strMessage) { m_listEvents.add("items failed " + f_strCode); }
        });
    }

    @Test
    public void itemListHasThePrizesAskedFor() throws Exception {
        getItemList("102");
        // Strips the "items " prefix to parse the JSON array. Asking for prize 102 must return
        // exactly one item.
        JSONArray jaItems = new JSONArray(waitFor("items").substring("items ".length()));
        assertEquals(1, jaItems.length());
        assertEquals("Gem pack", jaItems.getJSONObject(0).getString("Name"));

        // Cleared so that waitFor cannot return the earlier success event for the second call.
        m_listEvents.clear();
        Host.backend().setMaintenance("MAINTAIN_GT_BANK", "down for an hour");
        try {
            getItemList("101");
            assertEquals("items failed 1009003", waitFor("items"));
        } finally {
            Host.backend().clearMaintenance("MAINTAIN_GT_BANK");
        }
    }

    @Test
    public void itemListWithoutThePaymentComponentAnswersAFailure() {
        VigorInternal.getInstance().m_csGTW_Payment = null; // as initPayment leaves it with the payment element off
        getItemList("102");
        // Even with the component null, the request must be answered through onFail, with code 10.
        assertEquals("items failed 10", waitFor("items"));
    }

    @Test
    public void gametowerPaymentPageTakesADecimalAmountAndOrdersThroughItsPage() throws Exception {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("LoginCode", "LC1");
        mapData.put("GameServerGroupNo", "1");
        mapData.put("TransOptionNo", "3");
        mapData.put("PrizeIDs", "101");
        mapData.put("CurrencyID", "THB");
        mapData.put("Amount", "99.5");
        mapData.put("Point", "100");
        assertTrue(Vigor.openPayment(General.VENDER.GAMETOWER, mapData));

        WebView csWeb = VigorInternal.getInstance().getWebView().csWeb;
        String strUrl = shadowOf(csWeb).getLastLoadedUrl();
        // The URL must list the fields in this order. AppVersion comes from initialize and sits
        // between PrizeIDs and CurrencyID, and the decimal Amount 99.5 must pass through
        // unchanged.
        assertTrue(strUrl, strUrl.contains("/gametower/payment/page?LoginCode=LC1&GameServerGroupNo=1&TransOptionNo=3&"));
        assertTrue(strUrl, strUrl.contains("&PrizeIDs=101&AppVersion=1.0.0&CurrencyID=THB&Amount=99.5&Point=100&"));
        String strPage = Host.backend().fetch(strUrl);
        JSONObject coOrder = new JSONObject(strPage.replaceAll("(?s).*var order = (\\{[^;]*\\});.*", "$1"));

        ((JSInterface) shadowOf(csWeb).getJavascriptInterface("GTW_VigorWebView")).Payment(coOrder.toString());
        String strOrder = coOrder.getString("ORDER_ID");
        assertEquals("order " + strOrder + " 101", waitFor("order"));
        assertEquals("cancel " + strOrder, waitFor("cancel"));
    }
}
