/*
 * Tests LauncherWebActivity, a screen that hosts a WebView inside the webview_layout container.
 * open calls the static launch, takes the intent it started from the application shadow and builds
 * the activity from that intent. The tests then drive the WebView's chrome client, web client and
 * download listener through ShadowWebView. They check the progress bar, the error view and retry,
 * reloading through onNewIntent, back navigation, and opening a download in a given browser
 * package.
 */
package com.valtelio.commonui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valtelio.commonui.R;
import com.valtelio.commonui.widget.FasterProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherWebActivityTest {
    private static final String URL = "https://privacy-api.example/policy/uri?type=7";
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LauncherWebActivity> open(String url) {
        LauncherWebActivity.launch(app, url, "test");
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LauncherWebActivity.class, started).setup();
    }

    private static WebView webView(LauncherWebActivity activity) {
        // The WebView is the container's first child, so it is found by position rather than by
        // id.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);
    }

    @Test
    public void launchLoadsTheUrlAndTheBarFollowsTheLoad() {
        LauncherWebActivity activity = open(URL).get();
        WebView webView = webView(activity);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View bar = activity.findViewById(R.id.launcher_campaign_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The bar is hidden through queued main-thread work, so the main looper is advanced 500 ms
        // before the visibility is checked.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void mainFrameErrorShowsTheErrorViewAndRetryReloadsTheLastStartedUrl() {
        LauncherWebActivity activity = open(URL).get();
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        View errorView = activity.findViewById(R.id.network_link_error_view);
        // A page start records the URL that retry will load; it differs from the launch URL so the
        // two can be told apart.
        shadow.getWebViewClient().onPageStarted(webView, URL + "&page=2", null);

        // An error for a subresource must leave the page shown; only main-frame errors switch to
        // the error view.
        shadow.getWebViewClient().onReceivedError(webView, request("https://cdn.example/a.js", false), error());
        assertEquals(View.GONE, errorView.getVisibility());

        shadow.getWebViewClient().onReceivedError(webView, request(URL, true), error());
        // A main-frame error shows the error view, hides the WebView container and sets
        // loadFailed.
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_layout).getVisibility());
        assertTrue(activity.loadFailed);

        // Clicking the retry view loads the URL from the last onPageStarted, not the launch URL,
        // and clears loadFailed.
        errorView.findViewById(R.id.network_error_view).performClick();
        assertEquals(URL + "&page=2", shadow.getLastLoadedUrl());
        assertFalse(activity.loadFailed);
    }

    @Test
    public void aSecondLaunchLoadsTheNewUrl() {
        ActivityController<LauncherWebActivity> controller = open(URL);
        LauncherWebActivity.launch(app, URL + "&second=1", "test");
        Intent second = shadowOf(app).getNextStartedActivity();
        // a single-top screen gets the second launch through onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, second.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
        // newIntent delivers the second launch to the existing activity, which must load the new
        // URL.
        controller.newIntent(second);
        WebView webView = webView(controller.get());
        assertEquals(URL + "&second=1", shadowOf(webView).getLastLoadedUrl());
        // the new page's bar runs from 0 to 80 again; a quick 90 takes over, and that run no
        // longer pulls the bar back
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 90);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        FasterProgressBar bar = controller.get().findViewById(R.id.launcher_campaign_progress);
        assertEquals(90, bar.getNormalProgressBar().getProgress());
    }

    @Test
    public void backGoesBackInThePageWhileItCan() {
        LauncherWebActivity activity = open(URL).get();
        ShadowWebView shadow = shadowOf(webView(activity));
        shadow.setCanGoBack(true);
        // While the page can go back, back press calls goBack once and keeps the activity open;
        // once it cannot, back press finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadOpensChromeOrAsksForABrowser() {
        // checkActivities makes startActivity fail for intents that nothing resolves, so
        // openUrlWithPackage returns false while the browser package has no activity.
        shadowOf(app).checkActivities(true);
        assertFalse(LauncherWebActivity.openUrlWithPackage(app, "https://example.com/a.apk", "com.android.chrome"));

        LauncherWebActivity activity = open(URL).get();
        // A download with no browser able to take it falls back to a toast asking for one, read
        // through its custom text view.
        shadowOf(webView(activity)).getDownloadListener()
                .onDownloadStart("https://example.com/a.apk", "ua", "", "application/octet-stream", 1L);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.please_install_browser), text.getText().toString());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a.apk")).setPackage("com.android.chrome");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.chrome";
        info.activityInfo.name = "com.google.android.apps.chrome.Main";
        // Registering a resolve entry for exactly this view intent lets the same call return true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        assertTrue(LauncherWebActivity.openUrlWithPackage(app, "https://example.com/a.apk", "com.android.chrome"));
    }

    /**
     * Only the URL and the main-frame flag vary here; the other members return fixed values.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // The same error is used for both the subresource case and the main-frame case, so
            // only isForMainFrame decides the outcome.
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
