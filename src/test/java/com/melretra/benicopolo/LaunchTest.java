/*
 * Launches the main activity as the launcher would and checks its start-up: window and system bar
 * setup, WebView settings, the first page, progress and splash behaviour, state restore, teardown,
 * insets padding and renderer-crash recovery. launch() and answerPermissions() are shared with the
 * other test classes.
 */
package com.melretra.benicopolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A MAIN/LAUNCHER intent with no data, driven by setup() through create, start, resume and
     * visible.
     */
    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Answers the last permission dialog as Android does, through dispatchActivityResult; returns what it asked. */
    static String[] answerPermissions(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result. The who string marks the delivery as a
        // permission answer for the request code the activity used.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                from(String.class, "@android:requestPermissions:"), from(int.class, request.requestCode),
                from(int.class, Activity.RESULT_OK), from(Intent.class, data), from(String.class, "test"));
        return request.requestedPermissions;
    }

    @Test
    public void launchSetsUpWindowAndLoadsOnboarding() {
        MainActivity activity = launch().get();
        Window window = activity.getWindow();
        assertEquals(MainActivity.SCRIM_COLOR, window.getStatusBarColor());
        assertEquals(MainActivity.SCRIM_COLOR, window.getNavigationBarColor());
        // The layout-fullscreen flag lets content draw behind the system bars; the insets test
        // then checks the padding that keeps it clear of them.
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" ShopApp/1.0.0"));
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://shop.example/onboarding", web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        // Page start shows the progress bar and page finish hides it, and the splash is gone
        // within 300 ms of the finish.
        client.onPageStarted(activity.webView, web.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        client.onPageFinished(activity.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void splashFadesAfterEightSecondsWithoutPageLoad() {
        MainActivity activity = launch().get();
        // At 7.9 s with no page load the splash still shows; by 8.3 s its timeout and fade have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void savedStateRestoresWebViewInsteadOfOnboarding() {
        ActivityController<MainActivity> controller = launch();
        MainActivity first = controller.get();
        // A history entry gives the WebView state to save, and pausing the activity must pause the
        // WebView too.
        shadowOf(first.webView).pushEntryToHistory("https://shop.example/p/7");
        controller.pause();
        assertTrue(shadowOf(first.webView).wasOnPauseCalled());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertTrue(state.containsKey("androidx:appcompat"));

        // A new activity built from that bundle restores the saved page instead of loading
        // onboarding.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup(state);
        assertEquals("https://shop.example/p/7", shadowOf(second.get().webView).getLastLoadedUrl());

        // Destroying the first activity shuts down its download executor and destroys both
        // WebViews. Only one network callback is left registered while the second activity is
        // still alive.
        controller.stop().destroy();
        ConnectivityManager cm = first.getSystemService(ConnectivityManager.class);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertTrue(first.downloadHandler.executor.isShutdown());
        assertTrue(shadowOf(first.webView).wasDestroyCalled());
        assertTrue(shadowOf(first.errorView).wasDestroyCalled());
    }

    @Test
    public void insetsPadContentBySystemBarsAndKeyboard() {
        MainActivity activity = launch().get();
        View content = activity.findViewById(R.id.content);
        // Bars inset 48 at top and bottom and the keyboard 800 at the bottom. The expected padding
        // is top 48 and bottom 800, which is the keyboard inset and not the sum of 848.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 48, 0, 48))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 800))
                .build();
        content.dispatchApplyWindowInsets(insets);
        assertEquals(0, content.getPaddingLeft());
        assertEquals(48, content.getPaddingTop());
        assertEquals(0, content.getPaddingRight());
        assertEquals(800, content.getPaddingBottom());
    }

    @Test
    public void rendererCrashRecreatesActivity() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // A crashed renderer must be reported as handled. After idling, the controller holds a new
        // activity instance, so the activity was recreated.
        boolean handled = shadowOf(activity.webView).getWebViewClient().onRenderProcessGone(activity.webView,
                new RenderProcessGoneDetail() {
                    @Override public boolean didCrash() { return true; }
                    @Override public int rendererPriorityAtExit() { return 0; }
                });
        assertTrue(handled);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }
}
