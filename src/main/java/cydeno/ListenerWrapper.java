/*
 * Turns a blob download message posted by the page into a saved file. Parsing and base64 decoding
 * run on the calling thread, while the write runs as a FileSaveTask on the handler's executor. A
 * parse or decode failure shows the download-failed toast instead.
 */
package cydeno;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import app.webview.DownloadHandler;
import app.webview.FileSaveTask;
import app.webview.PermissionCallback;

import com.melretra.benicopolo.R;

import org.json.JSONException;
import org.json.JSONObject;

import support.MessageListenerHandler;

public final class ListenerWrapper implements MessageListenerHandler.Listener {
    public final int variant;
    public final Object target;

    public ListenerWrapper(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void onPostMessage(WebView view, String message, Uri sourceOrigin) {
        switch (variant) {
            default:
                // A blob download posted by the page: {name, type, data (base64)}, saved off the
                // main thread.
                DownloadHandler handler = ((PermissionCallback) target).handler;
                // An empty message, as posted after a failed fetch, throws JSONException, and so
                // does a missing key. Malformed base64 throws IllegalArgumentException.
                try {
                    JSONObject json = new JSONObject(message);
                    byte[] data = Base64.decode(json.getString("data"), Base64.DEFAULT);
                    handler.executor.execute(new FileSaveTask(handler, json.getString("name"), json.getString("type"), data));
                } catch (JSONException | IllegalArgumentException e) {
                    handler.showToast(R.string.download_failed);
                }
        }
    }
}
