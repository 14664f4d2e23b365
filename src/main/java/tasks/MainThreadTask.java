/*
 * Shows a short toast of the string resource messageRes over the download handler's activity. As a
 * Runnable it can be queued and run later, and every variant takes the same branch.
 */
package tasks;

import android.widget.Toast;

import app.webview.DownloadHandler;

public final class MainThreadTask implements Runnable {
    public final Object target;
    public final int messageRes;
    public final int variant;

    public MainThreadTask(Object target, int messageRes, int variant) {
        this.target = target;
        this.messageRes = messageRes;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            default:
                Toast.makeText(((DownloadHandler) target).activity, messageRes, Toast.LENGTH_SHORT).show();
        }
    }
}
