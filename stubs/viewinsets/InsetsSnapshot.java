// Stand-in for androidx.core.view.WindowInsetsCompat: CONSUMED consumes the platform insets.
package viewinsets;

import android.view.WindowInsets;

public final class InsetsSnapshot {
    public static final InsetsSnapshot CONSUMED = new InsetsSnapshot(null);
    public final InsetsImpl impl;

    public InsetsSnapshot(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }
}
