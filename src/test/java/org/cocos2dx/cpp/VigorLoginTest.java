/*
 * Calls Vigor's login API directly, as a game would once Vigor has started, and records every
 * callback in m_listAnswers as "ok data", "cancel" or "error code message". answer() polls for the
 * oldest recorded answer and removes it, so answers are read in the order they arrived.
 * userOfLoginCode turns a login code into its user through the backend's "loginCode" records.
 * Member records keyed like "guest:id" or "facebook:id" then let a test check that a code belongs
 * to the right account.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.AccessToken;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.login.LoginManager;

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
import java.util.UUID;

import stubs.host.GameSide;
import stubs.host.Host;
import stubs.host.PostingWebView;

/** Vigor's login API as a game calls it once Vigor has started: Gametower and guest login, logout, login tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.class, PostingWebView.class}, instrumentedPackages = "org.cocos2dx.cpp")
public class VigorLoginTest {
    private Activity m_csActivity;
    // Synchronized because callbacks can arrive on network threads while the test thread reads and
    // removes entries.
    private final List<String> m_listAnswers = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        m_csActivity = LoginJobsTest.startWithVigor();
    }

    LoginManager.ILoginManagerCallback loginAnswer() {
        // A new callback on each call, but all of them append to the same list.
        return new LoginManager.ILoginManagerCallback() {
            @Override
            public void onCancel() {
                m_listAnswers.add("cancel");
            }

            @Override
            public void onSuccess(String f_strData) {
                m_listAnswers.add("ok " + f_strData);
            }

            @Override
            public void onError(String f_strErrorCode, String f_strErrorMessage) {
                m_listAnswers.add("error " + f_strErrorCode + " " + f_strErrorMessage);
            }
        };
    }

    General.ILoginTokenCallback tokenAnswer() {
        return new General.ILoginTokenCallback() {
            @Override
            public void onSuccess(String f_strToken) {
                m_listAnswers.add("ok " + f_strToken);
            }

            @Override
            public void onError(String f_strErrorCode, String f_strErrorMessage) {
                m_listAnswers.add("error " + f_strErrorCode + " " + f_strErrorMessage);
            }
        };
    }

    /** The first answer, waiting while the network threads work. */
    String answer() {
        // Up to 500 × 20 ms = 10 s; when nothing arrives, the result is null rather than an
        // exception.
        for (int i = 0; i < 500 && m_listAnswers.isEmpty(); i++) {
            Host.settle(20);
        }
        return m_listAnswers.isEmpty() ? null : m_listAnswers.remove(0);
    }

    /** The user of a login code the backend stand-in gave out. */
    static String userOfLoginCode(String f_strAnswer) {
        assertTrue(f_strAnswer, f_strAnswer != null && f_strAnswer.startsWith("ok "));
        // Strips "ok " to get the code, then reads user_id from that code's record, giving "" when
        // the record has no user_id.
        return Host.backend().stored("loginCode").get(f_strAnswer.substring("ok ".length())).optString("user_id");
    }

    void gametowerLogin() {
        Vigor.Login(General.LOGIN_TYPE.GAMETOWER, new HashMap<String, String>(), loginAnswer());
        // Following the allow link on the OAuth page completes the login, and the callback answers
        // the signed-in user.
        Host.followLink("allow");
    }

    @Test
    public void gametowerLoginGoesThroughTheOAuthPage() {
        gametowerLogin();
        assertEquals("ok " + LoginJobsTest.gametowerUser(), answer());
    }

    @Test
    public void gametowerGuestLoginAnswersALoginCode() {
        Map<String, String> mapData = new HashMap<>();
        // A random device id, so every run makes a new guest member keyed by "guest:" plus this
        // id.
        mapData.put("DeviceID", UUID.randomUUID().toString());
        Vigor.Login(General.LOGIN_TYPE.GAMETOWER_GUEST, mapData, loginAnswer());
        String strUser = userOfLoginCode(answer());
        assertEquals(Host.backend().stored("member").get("guest:" + mapData.get("DeviceID")).optString("user_id"), strUser);
    }

    @Test
    public void facebookLogoutEndsTheSignIn() {
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, LoginJobsTest.facebookUser("100001", "Anong"));
        // Facebook logout takes null data; it answers ok with empty data and clears the current
        // access token.
        Vigor.Logout(General.LOGIN_TYPE.FACEBOOK, null, loginAnswer());
        assertEquals("ok ", answer());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void lineLogoutEndsTheSignIn() {
        Host.call(2, "line", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, LoginJobsTest.lineUser("U100", "Nok"));
        Map<String, String> mapData = new HashMap<>();
        mapData.put("ChannelID", m_csActivity.getString(com.jalnovik.Maruay99.R.string.line_channel_id));
        Vigor.Logout(General.LOGIN_TYPE.LINE, mapData, loginAnswer());
        assertEquals("ok ", answer());
        // After the logout has settled, event 15 answers on 114 with an empty second field and
        // SERVER_ERROR.
        Host.settle(300);
        Host.call(15, "", "");
        assertEquals("114||SERVER_ERROR", Host.waitFor(114, 5000));
    }

    @Test
    public void facebookLoginTokenIsTheMembersLoginCode() {
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, LoginJobsTest.facebookUser("100001", "Anong"));
        // After a Facebook sign-in, the token is a login code for the member keyed "facebook:"
        // plus the Facebook id.
        Vigor.requestLoginToken(General.LOGIN_TYPE.FACEBOOK, tokenAnswer());
        String strUser = userOfLoginCode(answer());
        assertEquals(Host.backend().stored("member").get("facebook:100001").optString("user_id"), strUser);
    }

    @Test
    public void gametowerLoginTokenIsTheSignedInUsers() {
        gametowerLogin();
        assertEquals("ok " + LoginJobsTest.gametowerUser(), answer());
        Vigor.requestLoginToken(General.LOGIN_TYPE.GAMETOWER, tokenAnswer());
        // After a LOGIN_TYPE.GAMETOWER login, the token's code belongs to the same user the login
        // answered.
        assertEquals(LoginJobsTest.gametowerUser(), userOfLoginCode(answer()));
    }
}
