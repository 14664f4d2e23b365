// Stand-in for androidx.activity's OnBackInvokedCallback; variant 1 hands the platform
// back event to a BackPressReceiver.
package androidx.activity;

import android.window.OnBackInvokedCallback;

import cydeno.BackPressReceiver;

public final class BackInvokedForwarder implements OnBackInvokedCallback {
    public final int variant;
    public final Object receiver;

    public BackInvokedForwarder(int variant, Object receiver) {
        this.variant = variant;
        this.receiver = receiver;
    }

    @Override
    public void onBackInvoked() {
        switch (variant) {
            default:
                ((BackPressReceiver) receiver).onBackPressed();
        }
    }
}
