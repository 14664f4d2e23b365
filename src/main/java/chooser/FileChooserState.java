package chooser;

import android.content.Intent;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResultLauncher;

/** The open file chooser: the page's callback waiting for files, and the launcher that starts it. */
public final class FileChooserState {
    public Object pendingCallback;
    public ActivityResultLauncher launcher;

    public static Intent createInput(WebChromeClient.FileChooserParams params) {
        return params.createIntent();
    }
}
