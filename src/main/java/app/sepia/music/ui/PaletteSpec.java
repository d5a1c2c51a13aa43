/*
 * Immutable set of seven Compose colours held as packed longs. Equality, hashing and a readable
 * toString all cover the seven fields in declaration order.
 */
package app.sepia.music.ui;

import androidx.compose.ui.graphics.Color;

public final class PaletteSpec {
    public final long primary;
    public final long secondary;
    public final long bgTop;
    public final long bgBottom;
    public final long surfaceVariant;
    public final long onBg;
    public final long onSurfaceVar;

    public PaletteSpec(long primary, long secondary, long bgTop,
                       long bgBottom, long surfaceVariant, long onBg, long onSurfaceVar) {
        this.primary = primary;
        this.secondary = secondary;
        this.bgTop = bgTop;
        this.bgBottom = bgBottom;
        this.surfaceVariant = surfaceVariant;
        this.onBg = onBg;
        this.onSurfaceVar = onSurfaceVar;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PaletteSpec)) return false;
        PaletteSpec o = (PaletteSpec) other;
        // Color.equals_impl0 compares the packed longs, so two specs are equal only when all seven
        // colours match exactly.
        if (!Color.equals_impl0(this.primary, o.primary)) return false;
        if (!Color.equals_impl0(this.secondary, o.secondary)) return false;
        if (!Color.equals_impl0(this.bgTop, o.bgTop)) return false;
        if (!Color.equals_impl0(this.bgBottom, o.bgBottom)) return false;
        if (!Color.equals_impl0(this.surfaceVariant, o.surfaceVariant)) return false;
        if (!Color.equals_impl0(this.onBg, o.onBg)) return false;
        if (!Color.equals_impl0(this.onSurfaceVar, o.onSurfaceVar)) return false;
        return true;
    }

    public final int hashCode() {
        // A standard 31-multiplier fold that starts from primary; e.g. if primary hashes to 1,
        // secondary to 2 and the rest to 0, the result is 33 * 31^5. When adding a colour, change
        // equals, hashCode and toString together and keep the field order.
        int r0 = Long.hashCode(this.primary) * 31 + Long.hashCode(this.secondary);
        r0 = r0 * 31 + Long.hashCode(this.bgTop);
        r0 = r0 * 31 + Long.hashCode(this.bgBottom);
        r0 = r0 * 31 + Long.hashCode(this.surfaceVariant);
        r0 = r0 * 31 + Long.hashCode(this.onBg);
        return r0 * 31 + Long.hashCode(this.onSurfaceVar);
    }

    public final String toString() {
        // Color.toString_impl renders each packed value as readable colour text rather than the
        // bare long.
        String p = Color.toString_impl(this.primary);
        String s = Color.toString_impl(this.secondary);
        String t = Color.toString_impl(this.bgTop);
        String b = Color.toString_impl(this.bgBottom);
        String sv = Color.toString_impl(this.surfaceVariant);
        String on = Color.toString_impl(this.onBg);
        String ov = Color.toString_impl(this.onSurfaceVar);
        return "PaletteSpec(primary=" + p + ", secondary=" + s + ", bgTop=" + t
                + ", bgBottom=" + b + ", surfaceVariant=" + sv + ", onBg=" + on
                + ", onSurfaceVar=" + ov + ")";
    }
}
