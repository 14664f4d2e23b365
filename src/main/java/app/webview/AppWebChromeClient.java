/*
 * Chrome client that sends page load progress to the activity's progress bar, answers geolocation
 * prompts and hands file chooser requests to the activity's picker. Geolocation is granted only to
 * origins whose host is shop.example or one of its subdomains, and only once the app holds
 * location permission. While that permission is still undecided, prompts queue in
 * pendingLocationPrompts and one permission request covers them all. The file chooser keeps at
 * most one pending callback in the shared FileChooserState.
 */
package app.webview;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import chooser.FileChooserState;

import com.melretra.benicopolo.MainActivity;

public final class AppWebChromeClient extends WebChromeClient {
    public static final int VARIANT = 0;
    public final MainActivity activity;

    public AppWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (origin != null) {
            if (LinkRouter.hostMatches(Uri.parse(origin).getHost(), "shop.example")) {
                MainActivity activity = this.activity;
                if (activity.hasLocationPermission()) {
                    callback.invoke(origin, true, false);
                    return;
                } else if (activity.locationDenied) {
                    callback.invoke(origin, false, false);
                    return;
                } else {
                    // pending is read before the new prompt is added, so only the first queued
                    // prompt launches the permission request; later prompts wait in the queue for
                    // the same result.
                    boolean pending = !activity.pendingLocationPrompts.isEmpty();
                    activity.pendingLocationPrompts.add(new DeferredAction(this, callback, origin, 2));
                    if (!pending) {
                        activity.permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                        return;
                    }
                    return;
                }
            }
        }
        // A null origin, or a host outside shop.example, ends here and is denied; the last
        // argument false means the answer is not retained for later prompts.
        callback.invoke(origin, false, false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        FileChooserState picker = this.activity.filePicker;
        // An earlier chooser that never got a result is answered with null first, so the page's
        // earlier request is not left waiting forever.
        ValueCallback previous = picker.pendingCallback;
        if (previous != null) {
            previous.onReceiveValue(null);
            picker.pendingCallback = null;
        }
        picker.pendingCallback = callback;
        boolean launched;
        try {
            picker.launcher.launch(FileChooserState.createInput(params));
            launched = true;
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the picker intent, the stored callback is dropped and
            // false is returned, which tells WebView that no chooser was shown.
            picker.pendingCallback = null;
            launched = false;
        }
        return launched;
    }
}
