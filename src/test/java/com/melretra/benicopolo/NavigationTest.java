/*
 * Exercises the WebView client's routing: which launch intents load a page, which links open other
 * apps or stay in the WebView, and how intent links fall back. It also covers how main-frame
 * errors, a returning network and pull-to-refresh switch between the page and the error view. Each
 * test starts from a freshly launched activity and its WebViewClient.
 */
package com.melretra.benicopolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    MainActivity activity;
    WebViewClient client;

    @Before
    public void start() {
        activity = LaunchTest.launch().get();
        client = shadowOf(activity.webView).getWebViewClient();
    }

    String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Pops the next started activity and requires the browsable category that external links
     * carry. It throws NullPointerException if nothing was started.
     */
    Uri opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        return intent.getData();
    }

    /**
     * Reports a load error with the given code for url; mainFrame decides whether the error
     * concerns the top page or a subresource.
     */
    void fail(String url, int code, boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        client.onReceivedError(activity.webView, request, new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return "error"; }
        });
    }

    @Test
    public void deepLinksLoadShopUrlsOnly() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/p/1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        assertEquals("https://shop.example/p/1", lastUrl());
        // A www subdomain of the shop host is accepted, while a foreign host falls back to
        // onboarding instead of loading.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/p/2")));
        assertEquals("https://www.shop.example/p/2", lastUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/")));
        assertEquals("https://shop.example/onboarding", lastUrl());
        activity.webView.loadUrl("https://shop.example/p/3");
        // A plain MAIN intent brings the app forward without reloading, so the page loaded just
        // before stays current.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("https://shop.example/p/3", lastUrl());
    }

    @Test
    public void linksRouteToOtherAppsOrStayInWebView() {
        // Listed app hosts and the tel and mailto schemes are handed to other apps.
        for (String url : new String[]{"https://youtube.com/watch", "https://m.instagram.com/x", "tel:123", "mailto:a@b.c"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(activity.webView, url));
            assertEquals(Uri.parse(url), opened());
        }
        // A look-alike host, the shop itself and javascript, data, blob and about URLs stay in the
        // WebView.
        for (String url : new String[]{"https://notyoutube.com/", "https://shop.example/p", "javascript:void(0)",
                "data:text/plain,hi", "blob:https://shop.example/1", "about:blank"}) {
            assertFalse(url, client.shouldOverrideUrlLoading(activity.webView, url));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An intent URL is parsed into its target scheme; its fallback is the percent-decoded
        // S.browser_fallback_url extra.
        String intentUrl = "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fshop.example%2Fscan;end";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, intentUrl));
        assertEquals("zxing", opened().getScheme());
        // With only a browser installed, the fallback opens in it; with nothing, a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, intentUrl));
        assertEquals(Uri.parse("https://shop.example/scan"), opened());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        assertEquals(activity.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainFrameErrorShowsErrorPageAndItsLinksReloadOrLeave() {
        // A subresource error and a main-frame error with code -1 leave the page up; only the
        // main-frame -2 shows the error view.
        fail("https://shop.example/img.png", -2, false);
        fail("https://shop.example/p/5", -1, true);
        assertFalse(activity.isErrorVisible());
        fail("https://shop.example/p/5", -2, true);
        assertTrue(activity.isErrorVisible());
        assertEquals("file:///android_asset/error.html", shadowOf(activity.errorView).getLastLoadedUrl());

        WebViewClient errorClient = shadowOf(activity.errorView).getWebViewClient();
        // In the error view a foreign link opens externally, while a shop link hides the error
        // view and reloads the failed page rather than the clicked one.
        assertTrue(errorClient.shouldOverrideUrlLoading(activity.errorView, "https://example.org/help"));
        assertEquals(Uri.parse("https://example.org/help"), opened());
        assertTrue(errorClient.shouldOverrideUrlLoading(activity.errorView, "https://shop.example/"));
        assertFalse(activity.isErrorVisible());
        assertEquals("https://shop.example/p/5", lastUrl());

        // With no active network, even code -1 on the main frame shows the error page.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fail("https://shop.example/p/6", -1, true);
        assertTrue(activity.isErrorVisible());
    }

    @Test
    public void reconnectReloadsOnlyWhileErrorPageShows() {
        ConnectivityManager.NetworkCallback callback =
                shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        // While the page is fine, onAvailable changes nothing; the idle runs any reload posted to
        // the main looper.
        activity.webView.loadUrl("https://shop.example/p/8");
        callback.onAvailable(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shop.example/p/8", lastUrl());

        // After a failed load, a returning network loads the failed URL again and hides the error
        // page.
        fail("https://shop.example/p/9", -6, true);
        callback.onAvailable(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shop.example/p/9", lastUrl());
        assertFalse(activity.isErrorVisible());
    }

    /**
     * Drags from y 50 to 350 at x 100 in 50 ms steps, a 300 px pull on the swipe refresh layout.
     */
    void pull() {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {50, 200, 350, 350};
        for (int i = 0; i < actions.length; i++) {
            activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void pullDownAtTopRefreshes() {
        // Scrolled 300 down, the WebView is not at the top, so the pull neither reloads nor starts
        // refreshing.
        activity.webView.scrollTo(0, 300);
        pull();
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
        assertFalse(activity.swipeRefresh.refreshing);

        activity.webView.scrollTo(0, 0);
        pull();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(activity.swipeRefresh.refreshing);
        // Page finish stops the refreshing indicator.
        client.onPageFinished(activity.webView, lastUrl());
        assertFalse(activity.swipeRefresh.refreshing);

        // While the error page shows, a pull loads the failed URL again and hides the error view.
        fail("https://shop.example/p/4", -8, true);
        pull();
        assertEquals("https://shop.example/p/4", lastUrl());
        assertFalse(activity.isErrorVisible());
    }
}
