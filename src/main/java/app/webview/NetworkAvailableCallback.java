/*
 * Network callback that, when a network becomes available, posts a ReloadOnReconnect task to the
 * activity's handler, so that task runs on the handler's thread rather than the callback's thread.
 */
package app.webview;

import android.net.ConnectivityManager;
import android.net.Network;

import com.melretra.benicopolo.MainActivity;

public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public static final int VARIANT = 0;
    public final MainActivity activity;

    public NetworkAvailableCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        this.activity.handler.post(new ReloadOnReconnect(6, this));
    }
}
