/*
 * Drives the WebView download listener and the page's download message channel, checking where
 * each download ends up. HTTP URLs become DownloadManager requests that carry the cookie and user
 * agent. Blob URLs are fetched by injected script and written into MediaStore Downloads, while
 * other schemes and bad messages end in a failed toast. Old-API storage permission and write
 * failures are covered as well.
 */
package com.melretra.benicopolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import glue.ProviderHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String PDF = "https://shop.example/files/report.pdf";
    MainActivity activity;
    DownloadListener listener;
    /**
     * Page-side sender for the WebView's message channel; postMessage returns false when the
     * channel refuses the origin.
     */
    ProviderHolder.Provider page;

    @Before
    public void start() {
        activity = LaunchTest.launch().get();
        listener = shadowOf(activity.webView).getDownloadListener();
        page = ProviderHolder.factory.createWebView(activity.webView);
    }

    /**
     * Idles the main looper first, because the download path posts its toasts there, then returns
     * the latest toast text, or null if none was shown.
     */
    String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void httpDownloadGoesToDownloadManager() {
        // The cookie set for the URL must be copied into the request's Cookie header.
        CookieManager.getInstance().setCookie(PDF, "sid=42");
        listener.onDownloadStart(PDF, "TestAgent", null, "application/pdf", 100);
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals(Uri.parse(PDF), request.getUri());
        assertEquals("report.pdf", request.getTitle().toString());
        assertEquals("application/pdf", request.getMimeType().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "sid=42")));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals(activity.getString(R.string.download_started), toast());
    }

    @Test
    public void enqueueFailureShowsFailedToast() {
        // Replaces the download service on the base context with one whose enqueue throws, so the
        // listener takes its failure branch.
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService(Context.DOWNLOAD_SERVICE, new DownloadManager(activity) {
            @Override public long enqueue(Request request) { throw new IllegalArgumentException("no"); }
        });
        listener.onDownloadStart(PDF, "TestAgent", null, "application/pdf", 100);
        assertEquals(activity.getString(R.string.download_failed), toast());
    }

    /**
     * Runs one download while SDK_INT reads 28 and restores the real level in finally. It then
     * checks that nothing was enqueued before the storage dialog is answered with result.
     */
    void answerStorageDialogOnApi28(int result) {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            listener.onDownloadStart(PDF, "TestAgent", null, "application/pdf", 100);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, LaunchTest.answerPermissions(activity, result));
    }

    @Test
    public void belowApi29DownloadWaitsForStoragePermission() {
        // A denial shows a toast and enqueues nothing; the second attempt is granted and enqueues
        // exactly one request.
        answerStorageDialogOnApi28(PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.storage_permission_needed), toast());
        answerStorageDialogOnApi28(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    }

    /**
     * Waits on an empty task submitted after the save task. With tasks run in order, the save and
     * its toast are done before toast() reads it.
     */
    String post(String message) throws Exception {
        assertTrue(page.postMessage("BenicopoloDownloads", "https://shop.example", message));
        activity.downloadHandler.executor.submit(() -> { }).get();
        return toast();
    }

    /**
     * Builds the JSON the injected script posts: name, type and the UTF-8 text as unwrapped
     * base64. For example, "hello" becomes aGVsbG8=.
     */
    static String message(String name, String type, String text) throws Exception {
        String data = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new JSONObject().put("name", name).put("type", type).put("data", data).toString();
    }

    /**
     * Finds the Downloads row with the matching display name and reads its content back as UTF-8.
     * The assertion message names the file if no row exists.
     */
    String readDownload(String name) throws Exception {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Downloads._ID}, MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            assertTrue(name, cursor.moveToFirst());
            Uri uri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getString(0));
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    @Test
    public void blobDownloadIsFetchedByPageAndSaved() throws Exception {
        String blob = "blob:https://shop.example/5f0c";
        listener.onDownloadStart(blob, "TestAgent", null, "text/plain", 5);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // The blob URL must appear JSON-quoted inside fetch(...), and the script must post to the
        // download channel.
        assertTrue(script.contains("fetch(" + JSONObject.quote(blob) + ")"));
        assertTrue(script.contains("BenicopoloDownloads.postMessage("));

        String finished = activity.getString(R.string.download_finished);
        assertEquals(finished, post(message("note.txt", "text/plain", "hello")));
        // Two saves in a row, with different types, both finish and can each be read back by name.
        assertEquals(finished, post(message("report.pdf", "application/pdf", "%PDF-1.4")));
        assertEquals("hello", readDownload("note.txt"));
        assertEquals("%PDF-1.4", readDownload("report.pdf"));
    }

    @Test
    public void failedBlobWriteLeavesNoEntryInDownloads() throws Exception {
        // Assumes the first inserted Downloads row gets id 1. Its output stream throws on every
        // write, so the save fails partway.
        Uri entry = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1);
        shadowOf(activity.getContentResolver()).registerOutputStream(entry, new OutputStream() {
            @Override public void write(int b) throws IOException { throw new IOException("No space left on device"); }
        });
        assertEquals(activity.getString(R.string.download_failed), post(message("note.txt", "text/plain", "hello")));
        // No row may remain after the failed write, so the inserted entry has been removed.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void blobFromOtherOriginOrUndecodableAndOtherSchemesFail() throws Exception {
        // A message from a foreign origin is refused by the channel and shows no toast.
        assertFalse(page.postMessage("BenicopoloDownloads", "https://evil.example", message("x.txt", "text/plain", "x")));
        assertNull(toast());
        String failed = activity.getString(R.string.download_failed);
        // An empty message and one with only a name both fail to parse and show the failed toast.
        // The reset clears the earlier toast so that each check sees its own.
        assertEquals(failed, post(""));
        ShadowToast.reset();
        assertEquals(failed, post("{\"name\":\"x.txt\"}"));
        // ftp and data URLs are neither HTTP nor blob, and each ends in the failed toast.
        for (String url : new String[]{"ftp://shop.example/a.zip", "data:text/plain,hi"}) {
            ShadowToast.reset();
            listener.onDownloadStart(url, "TestAgent", null, "text/plain", 2);
            assertEquals(url, failed, toast());
        }
    }
}
