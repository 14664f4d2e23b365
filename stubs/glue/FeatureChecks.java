// Stand-in for androidx.webkit's feature checks (WebViewFeatureInternal).
package glue;

import androidx.webkit.WebViewFeature;

public final class FeatureChecks {
    public static final FeatureChecks messageListener = new FeatureChecks("WEB_MESSAGE_LISTENER");
    public final String feature;

    public FeatureChecks(String feature) {
        this.feature = feature;
    }

    /**
     * Reads a fixed feature set, not the installed WebView.
     */
    public boolean isSupported() {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
