// Stand-in for WindowInsetsCompat's implementation: insets of a WindowInsets.Type mask (API 30+);
// earlier levels have only the system window insets, which include the keyboard.
package viewinsets;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

import geometry.EdgeInsets;

public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public EdgeInsets getInsets(int typeMask) {
        if (Build.VERSION.SDK_INT >= 30) {
            Insets i = insets.getInsets(typeMask);
            return new EdgeInsets(i.left, i.top, i.right, i.bottom);
        }
        return new EdgeInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
