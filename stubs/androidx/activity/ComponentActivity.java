// Stand-in for androidx.activity.ComponentActivity: saved-state providers,
// context-available listeners, activity results and the back dispatcher, on a plain Activity.
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentActivity extends Activity {
    public final SavedStateController savedStateRegistryController = new SavedStateController();
    public final ArrayList<OnContextAvailableListener> contextAvailableListeners = new ArrayList<>();
    public final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();
    public final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this);

    public interface SavedStateProvider {
        Bundle saveState();
    }

    public interface OnContextAvailableListener {
        void onContextAvailable(Context context);
    }

    public static final class SavedStateController {
        public final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    }

    public static final class SavedStateRegistry {
        public final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();

        /** Registers a provider whose Bundle is saved under key. */
        public void registerSavedStateProvider(String key, SavedStateProvider provider) {
            // A repeated key silently replaces the earlier provider; androidx throws
            // IllegalArgumentException instead.
            providers.put(key, provider);
        }
    }

    /** Adds a listener called with this activity as onCreate starts. */
    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        // Only stored; androidx also calls the listener at once if the context is already
        // available.
        contextAvailableListeners.add(listener);
    }

    /** Registers for an activity result; the launcher's request code is its index. */
    public final ActivityResultLauncher registerForActivityResult(ActivityResultCallback callback, ActivityResultContract contract) {
        // Request codes here are launcher indices starting at 0; androidx draws random codes.
        ActivityResultLauncher launcher = new ActivityResultLauncher(this, launchers.size(), callback, contract);
        launchers.add(launcher);
        return launcher;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener listener : contextAvailableListeners) {
            listener.onContextAvailable(this);
        }
        // Saved state is never restored here; androidx restores its registry from
        // savedInstanceState during onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, SavedStateProvider> entry : savedStateRegistryController.savedStateRegistry.providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent data = new Intent()
                .putExtra(ActivityResultContract.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContract.EXTRA_GRANT_RESULTS, grantResults);
        if (!dispatchResult(requestCode, RESULT_OK, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < 0 || requestCode >= launchers.size()) {
            return false;
        }
        launchers.get(requestCode).deliver(resultCode, data);
        return true;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        backDispatcher.callbacks.clear();
        backDispatcher.updateRegistration();
        super.onDestroy();
    }
}
