/*
 * Immutable pair of two longs, pos and dur, with value equality; hashCode is hash(pos) * 31 +
 * hash(dur), so (1, 2) hashes to 33.
 */
package app.sepia.music.ui;

public final class PlaybackPos {
    public final long pos;
    public final long dur;

    public PlaybackPos(long pos, long dur) {
        this.pos = pos;
        this.dur = dur;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlaybackPos)) return false;
        PlaybackPos otherPos = (PlaybackPos) o;
        // No range is checked: negative values, or a pos above dur, are stored and compared as
        // given.
        if (pos != otherPos.pos) return false;
        return dur == otherPos.dur;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(pos) * 31 + Long.hashCode(dur);
    }

    public final String toString() {
        return "PlaybackPos(pos=" + pos + ", dur=" + dur + ")";
    }
}
