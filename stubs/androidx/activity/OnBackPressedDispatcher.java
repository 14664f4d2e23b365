// Stand-in for androidx.activity.OnBackPressedDispatcher:
// back goes to the newest enabled callback, else finishes the activity. On API 33+ it is
// registered with the platform OnBackInvokedDispatcher while it has an enabled callback.
package androidx.activity;

import android.app.Activity;
import android.os.Build;

import cydeno.BackDispatcherHelper;
import cydeno.BackPressReceiver;

import java.util.ArrayList;

public final class OnBackPressedDispatcher implements BackPressReceiver {
    public final Activity activity;
    public final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    /** The platform callback while registered, else null. */
    public Object platformCallback;

    public OnBackPressedDispatcher(Activity activity) {
        this.activity = activity;
    }

    /** The owner is the activity itself; its callbacks are dropped when it is destroyed. */
    public void addCallback(Object owner, OnBackPressedCallback callback) {
        callbacks.add(callback);
        updateRegistration();
    }

    @Override
    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).enabled) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        activity.finish();
    }

    public void updateRegistration() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        boolean enabled = false;
        for (OnBackPressedCallback callback : callbacks) {
            enabled |= callback.enabled;
        }
        Object dispatcher = BackDispatcherHelper.getOnBackInvokedDispatcher(activity);
        if (enabled && platformCallback == null) {
            platformCallback = BackDispatcherHelper.registerBackCallback(dispatcher, this);
        } else if (!enabled && platformCallback != null) {
            BackDispatcherHelper.unregisterBackCallback(dispatcher, platformCallback);
            platformCallback = null;
        }
    }
}
