// Stand-in for androidx.activity's edge-to-edge implementation type (minified).
package androidx.activity;

import android.view.View;
import android.view.Window;

public abstract class v_2 {
    public abstract void a(i0_2 statusBarStyle, i0_2 navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark);
}
