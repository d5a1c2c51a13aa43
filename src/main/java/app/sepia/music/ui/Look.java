/*
 * Immutable bundle of two flags, four longs and a radius; the constructor stores primary as accent
 * and onAcc as onAccent.
 */
package app.sepia.music.ui;

public final class Look {
    public final boolean dark, centered;
    public final long fg, sub, accent, onAccent;
    public final float radius;
    public Look(boolean d, long fg, long sub, long primary, long onAcc, float rad, boolean cent) {
        dark = d; this.fg = fg; this.sub = sub; this.accent = primary; onAccent = onAcc; radius = rad; centered = cent;
    }
}
