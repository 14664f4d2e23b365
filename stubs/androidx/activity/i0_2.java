// Stand-in for androidx.activity.SystemBarStyle (minified): a bar drawn with a scrim colour.
package androidx.activity;

public final class i0_2 {
    public final int scrim;

    public i0_2(int scrim) {
        this.scrim = scrim;
    }
}
