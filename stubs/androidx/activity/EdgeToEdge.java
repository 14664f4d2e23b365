// Stand-in for androidx.activity's cached edge-to-edge implementation.
package androidx.activity;

public final class EdgeToEdge {
    public static EdgeToEdgeImpl impl;
}
