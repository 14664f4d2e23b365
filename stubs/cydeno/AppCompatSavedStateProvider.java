// Stand-in for AppCompatActivity's saved-state hook. The app uses no AppCompat delegate, so
// there is no delegate state to save.
package cydeno;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

public final class AppCompatSavedStateProvider implements ComponentActivity.SavedStateProvider {
    public final Activity activity;

    public AppCompatSavedStateProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
