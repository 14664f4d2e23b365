// Stand-in for the WebView provider behind androidx.webkit (none exists under Robolectric). Its
// factory keeps each WebView's web message listeners and lets a page post a message to a named
// object from an origin; only the listener's allowed origins get through.
package glue;

import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import support.MessageListenerHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ProviderHolder {
    public static final Factory factory = new Factory();

    public static final class Factory {
        public final Set<String> features = Set.of("WEB_MESSAGE_LISTENER");
        public final Map<WebView, Provider> providers = new WeakHashMap<>();

        public Provider createWebView(WebView webView) {
            return providers.computeIfAbsent(webView, Provider::new);
        }
    }

    public static final class Provider implements WebViewProviderBoundaryInterface {
        public final WebView webView;
        public final Map<String, List<String>> origins = new HashMap<>();
        public final Map<String, MessageListenerHandler> handlers = new HashMap<>();

        public Provider(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, MessageListenerHandler handler) {
            origins.put(jsObjectName, Arrays.asList(allowedOriginRules));
            handlers.put(jsObjectName, handler);
        }

        /** What a page on origin does with jsObjectName.postMessage(message); false if not delivered. */
        public boolean postMessage(String jsObjectName, String origin, String message) {
            List<String> allowed = origins.get(jsObjectName);
            if (allowed == null || !allowed.contains(origin)) {
                return false;
            }
            handlers.get(jsObjectName).listener.onPostMessage(webView, message, Uri.parse(origin));
            return true;
        }
    }
}
