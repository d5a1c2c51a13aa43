/*
 * Declares four Compose composition locals for actions, liked, downloads and speed dial. Each has
 * a default factory, and Compose uses that factory whenever a reader has no provider above it.
 */
@file:JvmName("NavKt")
@file:Suppress("UNCHECKED_CAST")

package app.sepia.music.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.staticCompositionLocalOf

import app.sepia.music.GraphLambda0
import app.sepia.music.data.DlEntry

// A static local: a new provided value recomposes the whole provided subtree rather than
// only the places that read it.
val LocalActions: ProvidableCompositionLocal<SepiaRootActions> = staticCompositionLocalOf(GraphLambda0(5) as () -> SepiaRootActions)

// NeverEqualPolicy counts every newly provided value as a change, so readers recompose
// even when an equal value is provided again.
val LocalLiked: ProvidableCompositionLocal<Set<String>> = compositionLocalOf(neverEqualPolicy(), GraphLambda0(6) as () -> Set<String>)
val LocalDownloads: ProvidableCompositionLocal<Map<String, DlEntry>> = compositionLocalOf(neverEqualPolicy(), GraphLambda0(7) as () -> Map<String, DlEntry>)
val LocalSpeedDial: ProvidableCompositionLocal<Set<String>> = compositionLocalOf(neverEqualPolicy(), GraphLambda0(6) as () -> Set<String>)
