// Stand-in for the Tercel exported-webview SDK's TercelWebView (org.tercel.libexportedwebview, not served):
// a plain android.webkit.WebView that keeps its own WebViewClient / WebChromeClient, hands them out for
// wrapping, and tears itself down in a().
package org.tercel.libexportedwebview.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {
    private final WebViewClient tercelWebViewClient = new WebViewClient();
    private final WebChromeClient tercelWebChromeClient = new WebChromeClient();

    public TercelWebView(Context context) {
        super(context);
        setWebViewClient(tercelWebViewClient);
        setWebChromeClient(tercelWebChromeClient);
    }

    /** The SDK's teardown: detaches the clients and destroys the view. */
    public void a() {
        setWebViewClient(new WebViewClient());
        setWebChromeClient(null);
        destroy();
    }

    public WebViewClient getTercelWebViewCient() {
        return tercelWebViewClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return tercelWebChromeClient;
    }
}
