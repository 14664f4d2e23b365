/*
 * Hands a finished file chooser result to the callback stored in the shared FileChooserState.
 */
package pickerresult;

import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResultCallback;

import chooser.FileChooserState;

public final class FilePickerCallback implements ActivityResultCallback {
    public final FileChooserState state;

    public FilePickerCallback(FileChooserState state) {
        this.state = state;
    }

    @Override
    public void onActivityResult(Object uris) {
        // The picked Uri[] (null on cancel) answers the page once.
        ValueCallback callback = state.pendingCallback;
        // The field is cleared before the call, so a later result that arrives with nothing
        // pending is dropped rather than delivered again.
        state.pendingCallback = null;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }
}
