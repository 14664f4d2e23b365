// Stand-in for androidx.webkit's support-library loader; reading initMarker loads it.
package webcompat;

public final class WebViewSupport {
    public static int initMarker;
}
