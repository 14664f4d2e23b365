/*
 * Hosts a shop web app in a WebView inside one activity, with a second WebView for error pages,
 * pull-to-refresh, a progress bar and a splash overlay. onCreate sets up edge-to-edge system bars
 * and the WebView clients, download listener, file picker and permission launchers, back handling
 * and a network callback. It then picks the first page: a deep link first, then restored WebView
 * state, then the onboarding page. A main-thread handler runs an 8-second splash fallback that
 * hideSplash cancels. onDestroy clears handler tasks, the network callback, the download executor
 * and both WebViews.
 */
package com.melretra.benicopolo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.activity.SystemBarStyle;
import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdgeBase;
import androidx.activity.EdgeToEdgeApi23;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeImpl;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cydeno.AppCompatSavedStateProvider;
import cydeno.ContextAvailableListener;

import contracts.FileOpenContract;
import contracts.PermissionContract;

import chooser.FileChooserState;

import compat.ContextPermissions;

import pickerresult.FilePickerCallback;

import java.util.ArrayList;

import app.webview.ActionRunnable;
import app.webview.AppWebChromeClient;
import app.webview.AppWebViewClient;
import app.webview.DownloadHandler;
import app.webview.HistoryBackCallback;
import app.webview.LinkRouter;
import app.webview.MainPermissionHandler;
import app.webview.NetworkAvailableCallback;
import app.webview.WindowInsetsListener;

import androidx.core.view.ViewCompat;

/**
 * Single-activity WebView host.
 */
public class MainActivity extends ComponentActivity {

    /**
     * Alpha 128 of 255 gives a dark gray at about half opacity, used for both the status bar and
     * the navigation bar.
     */
    public static final int SCRIM_COLOR = Color.argb(128, 27, 27, 27);

    public WebView webView;
    public WebView errorView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public View splashView;

    public FileChooserState filePicker;
    public androidx.activity.result.ActivityResultLauncher permissionLauncher;
    public DownloadHandler downloadHandler;
    public NetworkAvailableCallback networkCallback;

    public boolean locationDenied;
    public long lastTimestamp;

    /** URL reloaded by {@link #reloadLastUrl()}; the start page is used when unset. */
    public String lastUrl;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread; onDestroy clears
     * everything posted here.
     */
    public final Handler handler;
    /**
     * Posted with an 8000 ms delay at the end of onCreate and removed by hideSplash.
     */
    public final ActionRunnable timeoutRunnable;
    public final ArrayList pendingLocationPrompts;

    /**
     * The saved-state provider and context listener are registered here so they exist before
     * onCreate runs; the handler and list are final and built before any lifecycle callback can
     * use them.
     */
    public MainActivity() {
        savedStateRegistryController.savedStateRegistry.registerSavedStateProvider("androidx:appcompat", new AppCompatSavedStateProvider(this));
        addOnContextAvailableListener(new ContextAvailableListener(this));
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new ActionRunnable(this, 0);
        pendingLocationPrompts = new ArrayList<>();
    }

    /**
     * INVISIBLE and GONE both count as hidden; only VISIBLE returns true.
     */
    public final boolean isErrorVisible() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only URIs that pass isHttpUri and whose host matches shop.example are loaded as given; a
     * custom-scheme link or a link to another host loads the onboarding page instead. The error
     * view is hidden first so the main WebView shows the result.
     */
    public final void loadDeepLink(android.net.Uri uri) {
        String target = LinkRouter.isHttpUri(uri)
                && LinkRouter.hostMatches(uri.getHost(), "shop.example")
                ? uri.toString() : "https://shop.example/onboarding";
        errorView.setVisibility(View.GONE);
        webView.loadUrl(target);
    }

    /**
     * Either grant is enough, so a user who allowed only approximate location still returns true.
     */
    public final boolean hasLocationPermission() {
        return ContextPermissions.check(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextPermissions.check(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge with the same translucent scrim behind both system bars.
        SystemBarStyle statusBarStyle = new SystemBarStyle(SCRIM_COLOR);
        SystemBarStyle navigationBarStyle = new SystemBarStyle(SCRIM_COLOR);
        View decorView = getWindow().getDecorView();
        // When no implementation is cached, one is chosen by SDK level; on API 27, for example,
        // the 26 branch builds EdgeToEdgeApi26. Instances for API 23 and above are not stored, so
        // each onCreate builds a new one.
        EdgeToEdgeImpl edgeToEdge = EdgeToEdge.impl;
        if (edgeToEdge == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 29) {
                edgeToEdge = new EdgeToEdgeApi29();
            } else if (sdk >= 26) {
                edgeToEdge = new EdgeToEdgeApi26();
            } else if (sdk >= 23) {
                edgeToEdge = new EdgeToEdgeApi23();
            } else {
                // Only the base implementation is cached.
                EdgeToEdgeBase base = new EdgeToEdgeBase();
                edgeToEdge = base;
                EdgeToEdge.impl = base;
            }
        }
        Window window = getWindow();
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, false, false);
        setContentView(R.layout.activity_main);

        // Views exist only after setContentView; looking them up earlier would return null.
        webView = findViewById(R.id.web_view);
        errorView = findViewById(R.id.error_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.page_progress);
        splashView = findViewById(R.id.splash);

        // The file picker keeps its own launcher.
        filePicker = new FileChooserState();
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why both launchers are registered in onCreate.
        filePicker.launcher = registerForActivityResult(new FilePickerCallback(filePicker), new FileOpenContract());
        permissionLauncher = registerForActivityResult(new MainPermissionHandler(this), new PermissionContract());

        // Apply window insets to the content view.
        View content = findViewById(R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, new WindowInsetsListener());

        // JavaScript and DOM storage are on and file access is off; wide viewport with overview
        // mode zooms pages laid out for a wide width out to fit the screen.
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // Append an app marker to the default user agent.
        s.setUserAgentString(s.getUserAgentString() + " ShopApp/1.0.0");

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, here only for the main one.
        cm.setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new AppWebChromeClient(this));
        downloadHandler = new DownloadHandler(this, webView);
        webView.setDownloadListener(downloadHandler);

        // The error WebView has its own settings, so JavaScript must be enabled on it separately;
        // it gets its own client, built with the 0 argument.
        errorView.getSettings().setJavaScriptEnabled(true);
        errorView.setWebViewClient(new AppWebViewClient(this, 0));

        // Pull-to-refresh.
        swipeRefresh.setColorSchemeResources(R.color.brand);
        // Separate instances of the same handler class serve as the scroll-up check and the
        // refresh listener.
        swipeRefresh.setOnChildScrollUpCallback(new MainPermissionHandler(this));
        swipeRefresh.setOnRefreshListener(new MainPermissionHandler(this));

        // Hardware back.
        getOnBackPressedDispatcher().addCallback(this, new HistoryBackCallback(this, true, 1));

        // Watch networks with internet capability.
        networkCallback = new NetworkAvailableCallback(this);
        // Only networks with internet capability trigger the callback; it stays registered until
        // onDestroy.
        NetworkRequest req = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(req, networkCallback);

        // Cold start: deep link beats restore beats default.
        android.net.Uri launchUri = getIntent().getData();
        // Example: a cold launch with no intent data and no bundle loads onboarding. A recreation
        // with a saved bundle restores the back/forward history without a new load. A restore that
        // yields null also falls back to onboarding.
        if (launchUri != null) {
            loadDeepLink(launchUri);
        } else if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl("https://shop.example/onboarding");
        }

        // Fallback task for the splash; cancelled once the splash is hidden.
        handler.postDelayed(timeoutRunnable, 8000);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, including the splash fallback.
        handler.removeCallbacksAndMessages(null);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        // shutdownNow drops queued download tasks and interrupts running ones before the WebViews
        // are destroyed.
        downloadHandler.executor.shutdownNow();
        webView.destroy();
        errorView.destroy();
        super.onDestroy();
    }

    /**
     * Safe to call more than once: removing an already removed runnable does nothing, and the 250
     * ms fade starts only while the splash is still visible.
     */
    public final void hideSplash() {
        handler.removeCallbacks(timeoutRunnable);   // cancel the pending fallback
        if (splashView.getVisibility() == View.VISIBLE) {
            splashView.animate().alpha(0f).setDuration(250).withEndAction(new ActionRunnable(this, 1));
        }
    }

    /**
     * Hides the error page so the reload shows in the main WebView.
     */
    public final void reloadLastUrl() {
        errorView.setVisibility(View.GONE);
        webView.loadUrl(lastUrl != null ? lastUrl : "https://shop.example/onboarding");
    }

    // Deep links delivered to the running activity.
    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without data are ignored.
        if (intent.getData() != null) loadDeepLink(intent.getData());
    }

    // Flush cookies when paused.
    @Override public final void onPause() { webView.onPause(); CookieManager.getInstance().flush(); super.onPause(); }
    /**
     * The WebView resumes only after the activity's own resume has run.
     */
    @Override public final void onResume() { super.onResume(); webView.onResume(); }
    /**
     * Writes the WebView back/forward list into the bundle that onCreate later passes to
     * restoreState.
     */
    @Override public final void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); webView.saveState(outState); }
}
