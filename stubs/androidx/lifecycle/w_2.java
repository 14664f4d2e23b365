// Stand-in for androidx.webkit.WebViewFeature.isFeatureSupported (minified): answers from the
// features the stand-in WebView provider in glue.ProviderHolder supports.
package androidx.lifecycle;

import glue.ProviderHolder;

public final class w_2 {
    public static boolean q(String feature) {
        return ProviderHolder.factory.features.contains(feature);
    }
}
