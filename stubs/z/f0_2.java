// Stand-in for androidx.core.view.ViewCompat (minified): u sets a view's apply-window-insets
// listener.
package z;

import android.view.View;

import viewinsets.ApplyInsetsListener;
import viewinsets.InsetsSnapshot;

public final class f0_2 {
    public static void u(View view, ApplyInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            InsetsSnapshot result = listener.onApplyWindowInsets(v, new InsetsSnapshot(insets));
            return result.impl.insets != null ? result.impl.insets : insets.consumeSystemWindowInsets();
        });
    }
}
