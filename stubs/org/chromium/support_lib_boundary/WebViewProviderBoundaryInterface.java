// Stand-in for the WebView provider's support-library boundary interface (only the member the app
// calls).
package org.chromium.support_lib_boundary;

import support.MessageListenerHandler;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, MessageListenerHandler handler);
}
