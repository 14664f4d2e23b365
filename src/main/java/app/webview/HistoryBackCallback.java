/*
 * Handles the system back press for the main activity: while the WebView has history it steps back
 * one page, and otherwise it finishes the activity. The variant field is switched on, but every
 * value reaches the same branch.
 */
package app.webview;

import androidx.activity.OnBackPressedCallback;

import com.melretra.benicopolo.MainActivity;

public final class HistoryBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;
    public final int variant;

    public HistoryBackCallback(MainActivity activity, boolean enabled, int variant) {
        super(enabled);
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void handleOnBackPressed() {
        switch (variant) {
            default:
                // Back walks the WebView history first; with none left it leaves the app.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
        }
    }
}
