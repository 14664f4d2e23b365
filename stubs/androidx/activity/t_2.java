// Stand-in for androidx.activity's edge-to-edge for API 26 (minified): adds the navigation bar
// icons' appearance, which follows navigationBarIsDark.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class t_2 extends s_2 {
    @Override
    public void a(i0_2 statusBarStyle, i0_2 navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.a(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        setFlag(view, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !navigationBarIsDark);
    }
}
