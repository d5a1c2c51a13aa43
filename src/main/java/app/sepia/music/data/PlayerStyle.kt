/*
 * Lists the player screen styles, each with an id, a display label and a default theme id; from
 * turns an id string back into a style.
 */
package app.sepia.music.data

/**
 * from matches on id, so changing an id makes lookups of the old string fall back to MINIMAL.
 */
enum class PlayerStyle(val id: String, val label: String, val defaultThemeId: String) {
    MINIMAL(
        id = "minimal",
        label = "Minimal",
        defaultThemeId = "sepia_classic",
    ),
    GLASS(
        id = "glass",
        label = "Glass",
        defaultThemeId = "sepia_classic",
    ),
    VINYL(
        id = "vinyl",
        label = "Vinyl",
        defaultThemeId = "amber_vinyl",
    ),
    VISUALIZER(
        id = "visualizer",
        label = "Visualizer",
        defaultThemeId = "obsidian_gold",
    ),
    FULLSCREEN(
        id = "fullscreen",
        label = "Fullscreen Art",
        defaultThemeId = "sepia_classic",
    ),
    /**
     * SEPIA's id is "default", not "sepia", so from("sepia") returns MINIMAL.
     */
    SEPIA(
        id = "default",
        label = "Sepia Classic",
        defaultThemeId = "sepia_classic",
    ),
    APPLE(
        id = "apple",
        label = "Apple Music",
        defaultThemeId = "arctic_frost",
    ),
    WAVY(
        id = "wavy",
        label = "Wavy",
        defaultThemeId = "amber_vinyl",
    ),
    YTM(
        id = "ytm",
        label = "YT Music",
        defaultThemeId = "midnight_obsidian",
    ),
    SPOTIFY(
        id = "spotify",
        label = "Spotify",
        defaultThemeId = "emerald_jade",
    );

    companion object {
        /**
         * The first entry whose id matches wins, so ids must stay unique; any other string yields
         * MINIMAL.
         */
        fun from(id: String) = entries.firstOrNull { it.id == id } ?: MINIMAL
    }
}
