// Stand-in for SwipeRefreshLayout.OnChildScrollUpCallback.
package callbacks;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface ResultObserver {
    boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
}
