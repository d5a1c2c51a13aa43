/*
 * Builds a fixed list of four AppIconOption entries once, at class load, and publishes it in the
 * written order as the shared static options field.
 */
package app.sepia.music.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class AppIconManager {
    public static final List options;

    static {
        // Each entry takes a short id, a title, a tagline and a fully qualified name under
        // app.sepia.music.
        List listOf = CollectionsKt.listOf(
                new AppIconOption("default", "Sepia Classic", "Signature warm parchment", "app.sepia.music.MainAliasDefault"),
                new AppIconOption("obsidian", "Obsidian Gold", "Deep obsidian & 24k waves", "app.sepia.music.MainAliasObsidian"),
                new AppIconOption("minimal", "Pure Minimal", "Crisp black & white bars", "app.sepia.music.MainAliasMinimal"),
                new AppIconOption("vinyl", "Vinyl Matte", "Retro turntable groove disc", "app.sepia.music.MainAliasVinyl")
        );
        options = listOf;
    }
}
