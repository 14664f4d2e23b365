/*
 * Runnable that performs one of two splash actions on the activity, chosen by actionId: id 0 calls
 * hideSplash, and any other id sets splashView to GONE directly without going through hideSplash.
 */
package app.webview;

import android.view.View;

import com.melretra.benicopolo.MainActivity;

public final class ActionRunnable implements Runnable {
    public final int actionId;
    public final MainActivity activity;

    public ActionRunnable(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void run() {
        int i = this.actionId;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.hideSplash();
                return;
            default:
                activity.splashView.setVisibility(View.GONE);
                return;
        }
    }
}
