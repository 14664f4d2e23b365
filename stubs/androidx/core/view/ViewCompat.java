// Stand-in for androidx.core.view.ViewCompat: setOnApplyWindowInsetsListener.
package androidx.core.view;

import android.view.View;

import viewinsets.ApplyInsetsListener;
import viewinsets.InsetsSnapshot;

public final class ViewCompat {
    /**
     * A null listener throws once insets arrive; androidx clears the listener.
     */
    public static void setOnApplyWindowInsetsListener(View view, ApplyInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            InsetsSnapshot result = listener.onApplyWindowInsets(v, new InsetsSnapshot(insets));
            return result.impl.insets != null ? result.impl.insets : insets.consumeSystemWindowInsets();
        });
    }
}
