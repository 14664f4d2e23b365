// Stand-in for AppCompatActivity's context-available hook. The app uses no AppCompat delegate,
// so there is nothing to install.
package cydeno;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;

public final class ContextAvailableListener implements ComponentActivity.OnContextAvailableListener {
    public final Activity activity;

    public ContextAvailableListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
