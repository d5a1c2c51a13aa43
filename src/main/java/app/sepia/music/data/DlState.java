/*
 * Integer codes for the downloads state column; DownloadDao_Impl hardcodes 2 (DONE) when it
 * finishes and counts downloads.
 */
package app.sepia.music.data;

public final class DlState {
    public static final int DONE = 2;
    public static final int FAILED = 3;
    public static final DlState INSTANCE = new DlState();
    public static final int QUEUED = 0;
    public static final int RUNNING = 1;
    public static final int $stable = 0;

    private DlState() {
    }
}
