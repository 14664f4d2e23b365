// Stand-in for androidx.activity's edge-to-edge for API 23 (minified): adds light status bar
// icons' appearance, which follows statusBarIsDark.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class s_2 extends r_2 {
    @Override
    public void a(i0_2 statusBarStyle, i0_2 navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.a(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        setFlag(view, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !statusBarIsDark);
    }
}
