// Stand-in for androidx.webkit.WebViewFeature.isFeatureSupported: answers from the
// features the stand-in WebView provider in glue.ProviderHolder supports.
package androidx.webkit;

import glue.ProviderHolder;

public final class WebViewFeature {
    public static boolean isFeatureSupported(String feature) {
        return ProviderHolder.factory.features.contains(feature);
    }
}
