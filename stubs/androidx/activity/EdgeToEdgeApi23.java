// Stand-in for androidx.activity's edge-to-edge for API 23: adds light status bar
// icons' appearance, which follows statusBarIsDark.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi23 extends EdgeToEdgeBase {
    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        setFlag(view, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !statusBarIsDark);
    }
}
