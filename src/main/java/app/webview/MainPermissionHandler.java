package app.webview;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melretra.benicopolo.MainActivity;

import java.util.ArrayList;

public final class MainPermissionHandler implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback {

	public final MainActivity activity;

	public MainPermissionHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityResult(Object result) {
		MainActivity activity = this.activity;
		// A denial is remembered in locationDenied, so later geolocation prompts are refused without
		// asking again.
		activity.locationDenied = !activity.hasLocationPermission();
		// The list is copied and cleared before running, so callbacks that queue new work don't
		// change the list being iterated.
		ArrayList<Runnable> toRun = new ArrayList<>(activity.pendingLocationPrompts);
		activity.pendingLocationPrompts.clear();

		for (Runnable runnable : toRun) {
			runnable.run();
		}

	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads the failed URL while the error page shows, else the page.
		MainActivity activity = this.activity;
		if (activity.isErrorVisible()) {
			activity.reloadLastUrl();
		} else {
			activity.webView.reload();
		}
	}

	@Override
	public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
		// A pull only refreshes while the page is at its top.
		return this.activity.webView.getScrollY() > 0;
	}
}
