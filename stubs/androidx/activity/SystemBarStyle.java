// Stand-in for androidx.activity.SystemBarStyle: a bar drawn with a scrim colour.
package androidx.activity;

public final class SystemBarStyle {
    public final int scrim;

    public SystemBarStyle(int scrim) {
        this.scrim = scrim;
    }
}
