/*
 * Static URL helpers used by the WebView clients: scheme and host tests, an external ACTION_VIEW
 * launcher that shows a toast when no app responds, and handleUrl. handleUrl's return value
 * follows the shouldOverrideUrlLoading rule, where true means the WebView must not load the URL.
 * Hosts in knownAppHosts, and their subdomains, go to other apps even over http(s).
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melretra.benicopolo.MainActivity;
import com.melretra.benicopolo.R;

import java.net.URISyntaxException;
import java.util.Locale;

/** Decides which URLs stay inside the WebView and which are handed to other apps. */
public abstract class LinkRouter {

    /**
     * Matched through hostMatches, so youtube.com also covers m.youtube.com, while notyoutube.com
     * does not match because a dot must come before the domain.
     */
    public static final String[] knownAppHosts = {
        "t.me", "telegram.me", "instagram.com", "linkedin.com",
        "wa.me", "whatsapp.com", "youtube.com", "youtu.be",
        "aparat.com", "x.com", "twitter.com",
        "eitaa.com", "rubika.ir", "ble.ir",
        "maps.google.com", "maps.app.goo.gl",
        "play.google.com", "cafebazaar.ir", "myket.ir",
    };

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Only host is lowercased, so domain must be passed in lower case; for example, Shop.Example
     * matches shop.example, and a null host never matches.
     */
    public static boolean hostMatches(String host, String domain) {
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static void openExternal(final MainActivity activity, Uri uri) {
        try {
            // CATEGORY_BROWSABLE limits the target to activities that declare they can be opened
            // from a link.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /** Routes a URL: app-internal http(s), a handled intent:// link, or safe external open. */
    public static boolean handleUrl(MainActivity activity, Uri uri) {
        // A null scheme becomes empty, falls to default and is opened externally.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "http":
            case "https":
                for (String domain : knownAppHosts) {
                    if (hostMatches(uri.getHost(), domain)) {
                        openExternal(activity, uri);
                        return true;
                    }
                }
                // Any other http(s) host returns false, so the WebView loads it in place.
                return false;
            case "intent":
                try {
                    Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // browser_fallback_url is the intent-link extra naming a web page to open
                        // when no app handles the intent.
                        String fallback = intent.getStringExtra("browser_fallback_url");
                        if (fallback != null) {
                            openExternal(activity, Uri.parse(fallback));
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                } catch (URISyntaxException e) {
                    // A malformed intent URI is dropped and still returns true, so the WebView
                    // does not try to load it.
                    return true;
                }
            case "javascript":
            case "data":
            case "blob":
            case "about":
                // These schemes return false and are left to the WebView to handle.
                return false;
            default:
                openExternal(activity, uri);
                return true;
        }
    }
}
