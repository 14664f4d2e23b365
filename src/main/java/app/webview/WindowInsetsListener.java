/*
 * Pads the view by the insets for mask 135, using as the bottom the larger of that bottom and the
 * mask-8 bottom (for example, 48 and 300 give 300), then returns InsetsSnapshot.CONSUMED.
 */
package app.webview;

import android.view.View;

import geometry.EdgeInsets;
import viewinsets.ApplyInsetsListener;
import viewinsets.InsetsImpl;
import viewinsets.InsetsSnapshot;

public final class WindowInsetsListener implements ApplyInsetsListener {
    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets) {
        InsetsImpl impl = insets.impl;
        EdgeInsets systemBars = impl.getInsets(135);
        EdgeInsets ime = impl.getInsets(8);
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, Math.max(systemBars.bottom, ime.bottom));
        return InsetsSnapshot.CONSUMED;
    }
}
