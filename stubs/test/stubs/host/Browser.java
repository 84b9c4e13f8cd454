/*
 * Stand-in for the device's web engine, as far as the user sees it: Robolectric's WebView keeps the address
 * it was asked to load and its WebViewClient but shows nothing; this shadow also keeps which WebView was last
 * asked to load a page, the page on screen, so the host can follow a link on it as the user does.
 */
package stubs.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class Browser extends ShadowWebView {
    /** The WebView showing the last page loaded (about:blank aside); null before any. */
    public static WebView shown = null;

    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!"about:blank".equals(url)) {
            shown = real;
        }
    }
}
