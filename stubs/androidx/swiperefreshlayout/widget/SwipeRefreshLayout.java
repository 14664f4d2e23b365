// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: a container whose pull down,
// started while its child can't scroll up and released past a threshold, turns refreshing on and
// calls the refresh listener. While refreshing it shows a plain disc in place of the spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    public OnRefreshListener refreshListener;
    public OnChildScrollUpCallback scrollUpCallback;
    public boolean refreshing;
    /** Where the pull started; NaN while no pull is tracked. */
    public float startY = Float.NaN;
    public final float threshold = 64 * getResources().getDisplayMetrics().density;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            canvas.drawCircle(getWidth() / 2f, threshold / 2, threshold / 4, paint);
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            paint.setColor(getResources().getColor(colorResIds[0]));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        scrollUpCallback = callback;
    }

    public boolean canChildScrollUp() {
        return scrollUpCallback != null && scrollUpCallback.canChildScrollUp(this, getChildAt(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    /** Tracks a pull; true once it has moved down past the touch slop. */
    public boolean pull(MotionEvent event) {
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = refreshing || canChildScrollUp() ? Float.NaN : event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return dy > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            case MotionEvent.ACTION_UP:
                startY = Float.NaN;
                if (dy > threshold) {
                    setRefreshing(true);
                    refreshListener.onRefresh();
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                startY = Float.NaN;
                return false;
            default:
                return false;
        }
    }
}
