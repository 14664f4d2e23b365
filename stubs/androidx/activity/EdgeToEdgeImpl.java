// Stand-in for androidx.activity's edge-to-edge implementation type.
package androidx.activity;

import android.view.View;
import android.view.Window;

public abstract class EdgeToEdgeImpl {
    public abstract void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark);
}
