/*
 * Immutable pair of a letter spacing and a lightBias flag with value equality; a second
 * constructor applies defaults selected by a bit mask.
 */
package app.sepia.music.ui;

public final class FontStyleMeta {
    public final float letterSpacingSp;
    public final boolean lightBias;

    /**
     * Bit 1 forces the spacing to 0.0f and bit 2 forces lightBias to false; e.g. (1.5f, true, 2)
     * yields (1.5f, false) and mask 3 yields (0.0f, false).
     */
    public FontStyleMeta(float letterSpacingSp, boolean lightBias, int mask) {
        this((mask & 1) != 0 ? 0.0f : letterSpacingSp,
                (mask & 2) != 0 ? false : lightBias);
    }

    public FontStyleMeta(float letterSpacingSp, boolean lightBias) {
        this.letterSpacingSp = letterSpacingSp;
        this.lightBias = lightBias;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FontStyleMeta)) return false;
        FontStyleMeta o = (FontStyleMeta) other;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches Float.hashCode below.
        if (Float.compare(this.letterSpacingSp, o.letterSpacingSp) != 0) return false;
        return this.lightBias == o.lightBias;
    }

    public final int hashCode() {
        int v = Float.hashCode(this.letterSpacingSp) * 31;
        return Boolean.hashCode(this.lightBias) + v;
    }

    public final String toString() {
        return "FontStyleMeta(letterSpacingSp=" + this.letterSpacingSp + ", lightBias=" + this.lightBias + ")";
    }
}
