// Stand-in for androidx.activity's cached edge-to-edge implementation (minified).
package androidx.activity;

public final class q_2 {
    public static v_2 a;
}
