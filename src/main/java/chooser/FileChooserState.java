package chooser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResultLauncher;

/** The open file chooser: the page's callback waiting for files, and the launcher that starts it. */
public final class FileChooserState {
    public ValueCallback<Uri[]> pendingCallback;
    public ActivityResultLauncher launcher;

    public static Intent createInput(WebChromeClient.FileChooserParams params) {
        return params.createIntent();
    }
}
