/*
 * Immutable value bundling a name, a bands list and two ints; equals and hashCode both use all
 * four fields, so equal presets always hash alike.
 */
package app.sepia.music.player;

import java.util.List;

public final class EqPreset {
    public final String name;
    public final List bands;
    public final int bassBoost;
    public final int virtualizer;

    public EqPreset(String name, List bands, int bassBoost, int virtualizer) {
        this.name = name;
        this.bands = bands;
        this.bassBoost = bassBoost;
        this.virtualizer = virtualizer;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EqPreset)) return false;
        EqPreset o = (EqPreset) other;
        // name and bands must be non-null because both are dereferenced; bands compare element by
        // element, in order, through List.equals.
        if (!this.name.equals(o.name)) return false;
        if (!this.bands.equals(o.bands)) return false;
        if (this.bassBoost != o.bassBoost) return false;
        return this.virtualizer == o.virtualizer;
    }

    public final int hashCode() {
        // The running value folds name then bands, e.g. name hash 1 and bands hash 2 give (2 + 1 *
        // 31) * 31 = 1023; bassBoost's hash is added to it and the sum multiplied by 31, and
        // virtualizer's hash is added last.
        int hash = (this.bands.hashCode() + this.name.hashCode() * 31) * 31;
        return Integer.hashCode(this.virtualizer)
                + (Integer.hashCode(this.bassBoost) + hash) * 31;
    }

    public final String toString() {
        return "EqPreset(name=" + this.name + ", bands=" + this.bands
                + ", bassBoost=" + this.bassBoost + ", virtualizer=" + this.virtualizer + ")";
    }
}
