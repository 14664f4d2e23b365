/*
 * Robolectric tests of how MainActivity's WebView chrome client answers page geolocation prompts
 * and file chooser requests. Before each test an activity is launched through LaunchTest.launch
 * and its chrome client is read from the WebView's shadow. Every callback the client invokes
 * appends to the shared answers list, so each test checks the exact order and content of the
 * replies. Permission dialogs are completed with LaunchTest.answerPermissions, and chooser results
 * with ShadowActivity.receiveResult.
 */
package com.melretra.benicopolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /**
     * Both location permissions, in the order the test expects the app to request them; they are
     * granted or denied as a pair.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Collects callback answers in arrival order; JUnit builds a new instance for each test
     * method, so the list starts empty in every test.
     */
    final List<Object> answers = new ArrayList<>();
    MainActivity activity;
    ShadowApplication app;
    WebChromeClient chrome;

    @Before
    public void start() {
        activity = LaunchTest.launch().get();
        app = shadowOf(activity.getApplication());
        chrome = shadowOf(activity.webView).getWebChromeClient();
    }

    void prompt(String origin) {
        // The geolocation callback records origin=allow, so a null origin appears as the text
        // null, and the retain flag is dropped.
        chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> answers.add(o + "=" + allow));
    }

    @Test
    public void geolocationGrantedWhenHeldAndRefusedToOtherOrigins() {
        // Only coarse location is held, which the test expects to be enough to allow the first
        // origin without any permission request.
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        prompt("https://shop.example");
        prompt("https://evil.example");
        prompt(null);
        assertEquals(List.of("https://shop.example=true", "https://evil.example=false", "null=false"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void queuedPromptsShareOneDialogAndDenialIsRemembered() {
        prompt("https://shop.example");
        prompt("https://www.shop.example");
        // While no permission is held, neither prompt is answered until the single permission
        // result arrives.
        assertTrue(answers.isEmpty());
        app.grantPermissions(LOCATION);
        assertArrayEquals(LOCATION, LaunchTest.answerPermissions(activity, PackageManager.PERMISSION_GRANTED));
        assertEquals(List.of("https://shop.example=true", "https://www.shop.example=true"), answers);

        answers.clear();
        app.denyPermissions(LOCATION);
        prompt("https://shop.example");
        LaunchTest.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // Keeps the request made for the denied prompt; the later prompt must be refused without a
        // new request, so the same object is still the last request.
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        prompt("https://shop.example");
        assertEquals(List.of("https://shop.example=false", "https://shop.example=false"), answers);
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());
    }

    static WebChromeClient.FileChooserParams params() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    Intent showChooser() {
        // answers::add serves as the ValueCallback, so each delivery of picked Uris, or of null,
        // appends one element.
        chrome.onShowFileChooser(activity.webView, answers::add, params());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void fileChooserHandsPickedFilesToPage() {
        showChooser();
        Intent chooser = showChooser();
        // Opening a second chooser while one is pending answers the first with null, so exactly
        // one entry exists before any result.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri a = Uri.parse("content://files/a.png");
        Uri b = Uri.parse("content://files/b.png");
        ClipData clip = ClipData.newRawUri(null, a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        // A RESULT_OK intent whose ClipData holds two items is expected to reach the page as both
        // Uris, in item order.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{a, b}, (Uri[]) answers.get(1));
    }

    @Test
    public void fileChooserCancelGivesNullAndMissingAppGivesFalse() {
        shadowOf(activity).receiveResult(showChooser(), Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // Makes Robolectric refuse to start an intent that no installed activity resolves, so the
        // chooser cannot open; onShowFileChooser must then return false and keep no pending
        // callback.
        app.checkActivities(true);
        assertFalse(chrome.onShowFileChooser(activity.webView, answers::add, params()));
        assertNull(activity.filePicker.pendingCallback);
    }
}
