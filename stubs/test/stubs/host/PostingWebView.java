/*
 * Stand-in for the device's web view engine (the host's part): Robolectric's ShadowWebView records the
 * last URL a page loaded but not a form post; this one also keeps what postUrl sent (URL and body), as the
 * page the web view would show. Use with @Config(shadows = PostingWebView.class).
 */
package stubs.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    private String m_strPostUrl;
    private String m_strPostBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        m_strPostUrl = url;
        m_strPostBody = postData == null ? null : new String(postData, StandardCharsets.UTF_8);
    }

    /** The URL of the last post, null before any. */
    public String getLastPostUrl() {
        return m_strPostUrl;
    }

    /** The body of the last post as text, null before any. */
    public String getLastPostBody() {
        return m_strPostBody;
    }
}
