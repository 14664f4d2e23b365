package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.melretra.benicopolo.MainActivity;

public final class o_2 extends OnBackPressedCallback {
    public final MainActivity activity;
    public final int variant;

    public o_2(MainActivity activity, boolean enabled, int variant) {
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
