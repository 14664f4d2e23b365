/*
 * Static helpers for the platform back dispatcher. registerBackCallback wraps a receiver in a
 * forwarder, registers it and returns it. The caller keeps that callback to pass, with the same
 * dispatcher, to unregisterBackCallback.
 */
package cydeno;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import backinvoked.BackInvokedRegistrar;

/**
 * Calls on the platform back dispatcher, available from API 33.
 */
public abstract class BackDispatcherHelper {
    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * The dispatcher is taken as Object and cast, so any other type throws ClassCastException.
     */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcher, BackPressReceiver receiver) {
        androidx.activity.BackInvokedForwarder callback = new androidx.activity.BackInvokedForwarder(1, receiver);
        BackInvokedRegistrar.register((OnBackInvokedDispatcher) dispatcher, callback);
        return callback;
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        OnBackInvokedCallback key = (OnBackInvokedCallback) callback;
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(key);
    }
}
