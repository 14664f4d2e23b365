// Stand-in for androidx.activity's edge-to-edge for API 29 (minified): adds no enforced contrast
// behind either bar, so the scrims show as given.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class u extends t_2 {
    @Override
    public void a(i0_2 statusBarStyle, i0_2 navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.a(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
