/*
 * Checks that back first walks the WebView history and then finishes the activity, through both
 * the key-event route and the platform back-invoked route. Shadows fake the history state and
 * count goBack calls.
 */
package com.melretra.benicopolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    /**
     * Sends a full down/up back key pair through the window's view root as the system would, then
     * idles the main looper so queued back handling runs before the assertions.
     */
    static void pressBack(MainActivity activity) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void goesBackThenLeaves() {
        ActivityController<MainActivity> controller = LaunchTest.launch().windowFocusChanged(true);
        MainActivity activity = controller.get();
        shadowOf(activity.webView).setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, the goBack count stays at 1 and the activity finishes instead.
        shadowOf(activity.webView).setCanGoBack(false);
        pressBack(activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesThroughHistoryThenLeaves() {
        goesBackThenLeaves();
    }

    @Test
    public void platformBackInvokedRouteDoesTheSame() {
        // Routes back through the OnBackInvokedCallback path, which must reach the same handler.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        goesBackThenLeaves();
    }
}
