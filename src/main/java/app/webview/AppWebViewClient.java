/*
 * WebViewClient whose behaviour is picked by mode. Mode 1, which the one-argument constructor
 * uses, drives the activity's progress bar, pull-to-refresh spinner, splash and error page, and
 * routes links through LinkRouter. Other modes mostly defer to the base WebViewClient. Load errors
 * reach showErrorPage from the legacy callback below API 23 and from the request-based callback on
 * API 23 and later, so each error is handled by only one of the two. A crashed render process
 * makes the activity recreate itself.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melretra.benicopolo.MainActivity;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;
    /**
     * Read by every override to choose its branch; it is not final, so it can be changed after
     * construction.
     */
    public int mode;

    public AppWebViewClient(MainActivity activity) {
        this(activity, 1);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
            this.activity.progressBar.setVisibility(View.VISIBLE);
            return;
            default:
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 1:
                MainActivity mainActivity = this.activity;
                mainActivity.progressBar.setVisibility(View.GONE);
                mainActivity.swipeRefresh.setRefreshing(false);
                mainActivity.hideSplash();
                return;
            default:
                super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // A true result from handleUrl stops the WebView from loading the URL; false lets
                // it load in place.
                return LinkRouter.handleUrl(this.activity, request.getUrl());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            // In mode 0, an http(s) link to shop.example or a subdomain reloads the activity's
            // last URL instead of the link, and any other link opens outside the app; both return
            // true, so the WebView itself never navigates.
            case 0:
                Uri parse = Uri.parse(url);
                if (LinkRouter.isHttpUri(parse) && LinkRouter.hostMatches(parse.getHost(), "shop.example")) {
                    this.activity.reloadLastUrl();
                    return true;
                }
                LinkRouter.openExternal(this.activity, parse);
                return true;
            default:
                // Mode 1 and any other mode route through handleUrl, matching the request-based
                // overload.
                return LinkRouter.handleUrl(this.activity, Uri.parse(url));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1:
                // On API 23 and later the request-based onReceivedError handles errors, so
                // returning here keeps the error page from being shown twice.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                showErrorPage(errorCode, failingUrl);
                return;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        boolean retval;

        switch (mode) {
            case 1:
                // Returning true reports the renderer crash as handled, so the app process is not
                // killed; the activity is then rebuilt with a new WebView.
                this.activity.recreate();
                retval = true;
                break;
            default:
                retval = super.onRenderProcessGone(view, detail);
        }

        return retval;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 1:
                // Only main-frame failures show the error page; a failed subresource such as an
                // image leaves the current page alone.
                if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
                    showErrorPage(error.getErrorCode(), request.getUrl().toString());
                }
                return;
            default:
                super.onReceivedError(view, request, error);
        }
    }

    public void showErrorPage(int errorCode, String failingUrl) {
        MainActivity activity = this.activity;
        // Host lookup, connect, I/O and timeout errors always show the error page; others only when offline.
        if (!(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_IO)) {
            // Example: ERROR_TIMEOUT shows the error page even while online, but any other code
            // returns here when an active connected network exists.
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                return;
            }
        }
        // The failing URL is recorded before the error page appears; pull-to-refresh calls
        // reloadLastUrl while the error view is visible.
        activity.lastUrl = failingUrl;
        // The bundled error page is loaded into errorView only the first time, and later errors
        // just make the view visible again.
        if (activity.errorView.getUrl() == null) {
            activity.errorView.loadUrl("file:///android_asset/error.html");
        }
        activity.errorView.setVisibility(View.VISIBLE);
        activity.swipeRefresh.setRefreshing(false);
        // Does the same cleanup as onPageFinished: the refresh spinner stops and the splash is
        // hidden so the error page can be seen.
        activity.hideSplash();
    }

    /**
     * mode chooses the branch in each override; the one-argument constructor passes 1.
     */
    public AppWebViewClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
