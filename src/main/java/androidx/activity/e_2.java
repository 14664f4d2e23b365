package androidx.activity;

import app.webview.NetworkAvailableCallback;

import com.melretra.benicopolo.MainActivity;

public final class e_2 implements Runnable {
    public final int variant;
    public final Object target;

    public e_2(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void run() {
        switch (variant) {
            default:
                // A network is back: the failed page is loaded again, but only while the error
                // page shows.
                MainActivity activity = ((NetworkAvailableCallback) target).activity;
                if (activity.isErrorVisible()) {
                    activity.reloadLastUrl();
                }
        }
    }
}
