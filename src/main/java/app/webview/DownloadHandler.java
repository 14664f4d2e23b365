/*
 * Download listener for a WebView that routes each download by its URL scheme. http(s) URLs go to
 * DownloadManager through DownloadEnqueuer. blob: URLs go through a DeferredAction, but only when
 * the web message listener feature is present; any other URL fails with a toast. Both accepted
 * paths pass through withStoragePermission, which runs the action at once on API 29 and later or
 * when write permission is held; otherwise it parks the action in pendingPermissionAction until
 * PermissionCallback receives the result. saveFile writes raw bytes into Downloads, through
 * MediaStore on API 29 and later and as a plain file plus a media scan below that.
 */
package app.webview;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.webkit.WebViewFeature;

import com.melretra.benicopolo.R;

import cydeno.ListenerWrapper;
import compat.ContextPermissions;
import contract.PermissionContract;
import glue.FeatureChecks;
import glue.ProviderHolder;
import support.MessageListenerHandler;
import tasks.MainThreadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class DownloadHandler implements DownloadListener {
    public final ComponentActivity activity;
    public final WebView webView;
    public final boolean hasWebMessageListener;
    public final ActivityResultLauncher permissionLauncher;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler used by showToast, so a toast can be requested from any thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one action waiting for the storage permission result; a second request made
     * before the result arrives replaces the first.
     */
    public Runnable pendingPermissionAction;

    public DownloadHandler(ComponentActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // registerForActivityResult must be called before the activity is started, so this
        // constructor has to run during activity creation.
        this.permissionLauncher = activity.registerForActivityResult(new PermissionCallback(this), new PermissionContract(0));
        if (!WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            this.hasWebMessageListener = false;
        } else {
            this.hasWebMessageListener = true;
            // Registers a web message listener so pages on the allowed origins can pass data to the app.
            HashSet<String> origins = new HashSet<String>(Arrays.asList("https://shop.example", "https://www.shop.example"));
            PermissionCallback listener = new PermissionCallback(this);
            if (!FeatureChecks.messageListener.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewProviderBoundaryInterface provider = ProviderHolder.factory.createWebView(webView);
            String[] allowedOrigins = origins.toArray(new String[0]);
            // Pages on the two listed origins can post messages to the app through an injected
            // JavaScript object named BenicopoloDownloads.
            provider.addWebMessageListener("BenicopoloDownloads", allowedOrigins, new MessageListenerHandler(new ListenerWrapper(21, listener)));
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        Uri uri = Uri.parse(url);
        if (LinkRouter.isHttpUri(uri)) {
            // guessFileName builds a name from Content-Disposition, the URL path and the MIME
            // type; for example, a URL ending in /report.pdf with no disposition gives report.pdf.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            withStoragePermission(new DownloadEnqueuer(this, uri, userAgent, mimeType, fileName));
        } else if ("blob".equalsIgnoreCase(uri.getScheme()) && this.hasWebMessageListener) {
            // blob: URLs live only inside the page and cannot be fetched by DownloadManager, so
            // they need the web message channel; without that channel they fall through to the
            // failure toast.
            withStoragePermission(new DeferredAction(this, url, mimeType, 1));
        } else {
            showToast(R.string.download_failed);
        }
    }

    public void saveFile(byte[] data, String fileName, String mimeType) throws IOException {
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = this.activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // insert returns null when the provider refuses the row; that case becomes an
            // IOException, so callers handle a single failure type.
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                if (out == null) {
                    throw new IOException("Cannot open " + uri);
                }
                out.write(data);
            } catch (Throwable th) {
                // On any failure while opening or writing, the stream is closed and any close
                // error is attached as suppressed, so the original cause is the one rethrown.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                // The failed entry is removed, so no empty or partial file stays in Downloads.
                resolver.delete(uri, null, null);
                throw th;
            }
            // close runs outside the try, so a close failure after a full write propagates without
            // deleting the entry.
            out.close();
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // A failed mkdirs is an error only if the directory still does not exist afterward.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // A file with the same name is overwritten, because FileOutputStream truncates an
            // existing file.
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                // A partial file is removed, as on API 29+.
                file.delete();
                throw e;
            }
            // The scan runs only after a successful write and adds the new file to MediaStore, so
            // other apps can find it.
            MediaScannerConnection.scanFile(this.activity, new String[]{file.getPath()}, new String[]{mimeType}, null);
        }
    }

    public void showToast(int messageRes) {
        // The message is wrapped in a MainThreadTask and posted to mainHandler, because toasts
        // must be shown on the main thread.
        this.mainHandler.post(new MainThreadTask(this, messageRes, 1));
    }

    public void withStoragePermission(Runnable action) {
        // From API 29 on, no storage permission is requested, so the action runs at once.
        if (Build.VERSION.SDK_INT >= 29 || ContextPermissions.check(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            // The action is stored before launching the request so PermissionCallback can find it
            // when the result arrives.
            this.pendingPermissionAction = action;
            this.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
