/*
 * Runnable that hands one http(s) download to the system DownloadManager. It saves the file under
 * the public Downloads directory with the given name and MIME type, and shows a notification when
 * the download completes. DownloadHandler.onDownloadStart builds it and passes it to
 * withStoragePermission.
 */
package app.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.melretra.benicopolo.R;

public final class DownloadEnqueuer implements Runnable {
    public final DownloadHandler handler;
    public final Uri uri;
    public final String userAgent;
    public final String mimeType;
    public final String fileName;

    public DownloadEnqueuer(DownloadHandler handler, Uri uri, String userAgent, String mimeType, String fileName) {
        this.handler = handler;
        this.uri = uri;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        DownloadHandler dh = this.handler;
        Uri uri = this.uri;
        DownloadManager.Request request = new DownloadManager.Request(uri).setMimeType(mimeType).setTitle(fileName).addRequestHeader("User-Agent", userAgent).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The WebView's cookies for this URL are forwarded, so downloads that need the page's
        // login session still work; if there are no cookies, no Cookie header is sent.
        String cookies = CookieManager.getInstance().getCookie(uri.toString());
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        try {
            ((DownloadManager) dh.activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            dh.showToast(R.string.download_started);
        } catch (RuntimeException e) {
            // An enqueue failure thrown as a RuntimeException becomes a failure toast instead of a
            // crash.
            dh.showToast(R.string.download_failed);
        }
    }
}
