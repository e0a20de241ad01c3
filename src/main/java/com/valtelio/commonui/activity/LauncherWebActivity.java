/*
 * Full-screen web page host. The static launchers pass the URL and source through intent extras,
 * and onCreate or onNewIntent loads it into a TercelWebView placed inside a container. Wrapped web
 * and chrome clients update a progress bar and swap between the page and an error view. A failed
 * page stays on the error view until its refresh button reloads the last started URL. Downloads
 * are handed to the Chrome browser by intent, and the back button first moves back through the web
 * history.
 */
package com.valtelio.commonui.activity;

import account.login.DelegatingWebChromeClient;
import account.login.DelegatingWebViewClient;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valtelio.commonui.R;
import com.valtelio.commonui.widget.FasterProgressBar;
import com.valtelio.commonui.widget.SupaNetworkLinkErrorView;
import com.valtelio.commonui.widget.ToastHelper;

import org.tercel.libexportedwebview.webview.TercelWebView;

public class LauncherWebActivity extends AppCompatActivity {
    /**
     * Set on every onPageStarted. retryLoad reloads this URL.
     */
    private String currentUrl;
    private SupaNetworkLinkErrorView errorView;
    /**
     * Set by onReceivedError and cleared only by retryLoad. While true, onPageFinished leaves the
     * views as they are.
     */
    public boolean loadFailed;
    private FasterProgressBar progressBar;
    /**
     * Holds the "from" extra, with "unknown" when it is missing.
     */
    private String source;
    private FrameLayout webviewContainer;
    private WebView webView;
    /**
     * Every download goes to openInBrowser, which uses only the URL.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LauncherWebActivity.this.openInBrowser(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    };

    /**
     * Each override updates the activity's views and then calls super, which passes the event on
     * to TercelWebView's own client.
     */
    private class WebClientWrapper extends DelegatingWebViewClient {
        WebClientWrapper(WebViewClient webViewClient) {
            super(webViewClient);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Example: after an error, loadFailed is true, so the finish event for the failed page
            // does not hide the error view.
            if (!LauncherWebActivity.this.loadFailed && !LauncherWebActivity.this.isFinishing()
                    && LauncherWebActivity.this.webviewContainer != null && LauncherWebActivity.this.errorView != null) {
                LauncherWebActivity.this.webviewContainer.setVisibility(View.VISIBLE);
                LauncherWebActivity.this.errorView.setVisibility(View.GONE);
                if (LauncherWebActivity.this.progressBar != null) {
                    LauncherWebActivity.this.progressBar.complete();
                }
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            LauncherWebActivity.this.currentUrl = url;
            // A new page start always hides the error view, even when loadFailed is still set.
            if (LauncherWebActivity.this.errorView != null && LauncherWebActivity.this.webviewContainer != null) {
                LauncherWebActivity.this.errorView.setVisibility(View.GONE);
                LauncherWebActivity.this.webviewContainer.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Only an error whose failingUrl equals the WebView's current URL switches views.
            // Other errors only reach super.
            if (webView != null && TextUtils.equals(webView.getUrl(), failingUrl)) {
                if (LauncherWebActivity.this.progressBar != null) {
                    // The bar is told to hide even when the activity is finishing.
                    LauncherWebActivity.this.progressBar.scheduleHide();
                }
                if (!LauncherWebActivity.this.isFinishing() && LauncherWebActivity.this.webView != null) {
                    LauncherWebActivity.this.errorView.setVisibility(View.VISIBLE);
                    LauncherWebActivity.this.webviewContainer.setVisibility(View.GONE);
                    LauncherWebActivity.this.loadFailed = true;
                }
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    private class ChromeClientWrapper extends DelegatingWebChromeClient {
        ChromeClientWrapper(WebChromeClient webChromeClient) {
            super(webChromeClient);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // newProgress runs from 0 to 100, and the bar follows each update.
            super.onProgressChanged(webView, newProgress);
            if (LauncherWebActivity.this.progressBar != null) {
                LauncherWebActivity.this.progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Plain launch with no animation and no toolbar.
     */
    public static void launch(Context context, String url, String from) {
        launchWithAnimation(context, url, from, 0, 0, false, null);
    }

    public static void launchWithAnimation(Context context, String url, String from, int enterAnim, int exitAnim, Boolean useToolbar, String toolbarTitle) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri.parse(url);
            Intent intent = new Intent(context, LauncherWebActivity.class);
            // NEW_TASK lets callers start it from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("uri", url);
            intent.putExtra("from", from);
            intent.putExtra("use_toolbar", useToolbar);
            intent.putExtra("toolbar_title", toolbarTitle);
            // Custom animations apply only when either id is positive. For example, (0, 0) starts
            // normally, while (animIn, 0) uses the options bundle.
            if (enterAnim <= 0 && exitAnim <= 0) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim).toBundle());
            }
        }
    }

    /**
     * firstLoad is true on first creation, and then an intent without a URL closes the activity. When
     * called from onNewIntent, the current page stays instead. A missing "from" is recorded as
     * "unknown".
     */
    private void loadFromIntent(boolean firstLoad) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("uri");
        this.source = intent.getStringExtra("from");
        intent.getBooleanExtra("use_toolbar", false);
        intent.getStringExtra("toolbar_title");
        if (this.source == null) {
            this.source = "unknown";
        }
        if (TextUtils.isEmpty(url)) {
            if (firstLoad) {
                finish();
                return;
            }
            return;
        }
        // Progress starts from here, and ChromeClientWrapper then updates it.
        this.webView.loadUrl(url);
        this.progressBar.show();
    }

    private void retryLoad() {
        // Does nothing if no page has started yet. Clearing loadFailed lets the next
        // onPageFinished show the page again.
        if (!TextUtils.isEmpty(this.currentUrl)) {
            this.loadFailed = false;
            this.webView.loadUrl(this.currentUrl);
        }
    }

    private void openInBrowser(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Targets only the Chrome package. If starting it fails, the user sees a toast asking them
        // to install a browser.
        if (!openUrlWithPackage(this, url, "com.android.chrome")) {
            new ToastHelper().showToastFromActivity(this, R.string.please_install_browser);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // The override configuration is skipped on API 21 and 22.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(configuration);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the activity only when there is nothing left
        // to go back to.
        WebView webView = this.webView;
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            this.webView.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadFromIntent uses webView and progressBar.
        setContentView(R.layout.activity_launcher_campaign_web);
        initViews();
        loadFromIntent(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.stopLoading();
        WebView webView = this.webView;
        if (webView instanceof TercelWebView) {
            ((TercelWebView) webView).a();
        }
        // Detaches the WebView from the container after loading stops.
        this.webviewContainer.removeView(this.webView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, loadFromIntent would read the old intent's URL.
        setIntent(intent);
        loadFromIntent(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView, and onResume below forwards the resume.
        this.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    private void initViews() {
        this.webviewContainer = (FrameLayout) findViewById(R.id.webview_layout);
        // Always a TercelWebView, so the instanceof check below always holds here.
        this.webView = new TercelWebView(this);
        this.webView.setDownloadListener(this.downloadListener);
        this.webviewContainer.addView(this.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.progressBar = (FasterProgressBar) findViewById(R.id.launcher_campaign_progress);
        WebView webView = this.webView;
        if (webView instanceof TercelWebView) {
            // The wrappers keep TercelWebView's own clients as delegates, so its behaviour stays
            // in place under the view updates.
            webView.setWebViewClient(new WebClientWrapper(((TercelWebView) webView).getTercelWebViewCient()));
            webView.setWebChromeClient(new ChromeClientWrapper(((TercelWebView) webView).getTercelWebChromeClient()));
        }
        initErrorView();
    }

    private void initErrorView() {
        this.errorView = (SupaNetworkLinkErrorView) findViewById(R.id.network_link_error_view);
        // The refresh button retries the last started URL.
        this.errorView.setRefreshBtnClickListener(() -> LauncherWebActivity.this.retryLoad());
    }

    public static boolean openUrlWithPackage(Context context, String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // An empty package name leaves the intent unrestricted, so the system picks the
            // handler.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Contexts that are not an Activity need NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
}
