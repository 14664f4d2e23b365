// Stand-in for androidx.webkit's WebMessageListener adapter: carries the app's listener across the
// provider boundary.
package support;

import android.net.Uri;
import android.webkit.WebView;

public final class MessageListenerHandler {
    public interface Listener {
        void onPostMessage(WebView view, String message, Uri sourceOrigin);
    }

    public final Listener listener;

    public MessageListenerHandler(Listener listener) {
        this.listener = listener;
    }
}
