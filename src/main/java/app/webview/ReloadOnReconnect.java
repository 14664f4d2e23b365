package app.webview;

import com.melretra.benicopolo.MainActivity;

public final class ReloadOnReconnect implements Runnable {
    public final int variant;
    public final Object target;

    public ReloadOnReconnect(int variant, Object target) {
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
