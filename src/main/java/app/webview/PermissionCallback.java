/*
 * Storage permission result handler for DownloadHandler. It takes and clears
 * pendingPermissionAction, runs it if permission was granted, and shows a toast if permission was
 * denied. A grant with no pending action does nothing.
 */
package app.webview;

import androidx.activity.result.ActivityResultCallback;

import com.melretra.benicopolo.R;

public final class PermissionCallback implements ActivityResultCallback {
    public final DownloadHandler handler;

    public PermissionCallback(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityResult(Object granted) {
        DownloadHandler dh = this.handler;
        Runnable action = dh.pendingPermissionAction;
        dh.pendingPermissionAction = null;
        if ((Boolean) granted && action != null) {
            action.run();
        } else if (!((Boolean) granted)) {
            dh.showToast(R.string.storage_permission_needed);
        }
    }
}
