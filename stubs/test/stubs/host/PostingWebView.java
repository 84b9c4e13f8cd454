/*
 * Stand-in for the device's web view engine (the host's part): Robolectric's ShadowWebView records the
 * last URL a page loaded but not a form post; this one also keeps what postUrl sent (URL and body), as the
 * page the web view would show, and which WebView was last asked to load a page (the page on screen), so
 * the host can follow a link on it as the user does. Use with @Config(shadows = PostingWebView.class).
 */
package stubs.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Records the last post and the WebView last given a non-blank page; postUrl only records, where a
 * real WebView would load the posted page.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    /** The WebView showing the last page loaded (about:blank aside); null before any. */
    public static WebView shown = null;

    @RealObject
    private WebView m_csReal;
    private String m_strPostUrl;
    private String m_strPostBody;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!"about:blank".equals(url)) {
            shown = m_csReal;
        }
    }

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
