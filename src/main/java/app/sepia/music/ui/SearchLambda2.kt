/*
 * Maps one argument to one result, with the branch chosen by the `$id` fixed at construction: some
 * ids derive keys or values from data objects, and others write a setting into Graph.prefs or the
 * ambient state and return Unit. Each branch casts p0 to the type it expects, so a null or wrongly
 * typed argument throws. Any id above 20 returns the element as a CoroutineDispatcher, or null
 * when it is some other context element.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.CustomThemeSpec
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.SearchEntry
import app.sepia.music.data.Song

import coil.compose.AsyncImagePainter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

class SearchLambda2(private val `$id`: Int) : (Any?) -> Any? {
   override fun invoke(p0: Any?): Any? {
      when (this.`$id`) {
         // Ids 0 and 5 put different prefixes on the same song id, so song id 42 gives "q:42" here
         // and "x:42" under id 5, and the two keys stay distinct.
         0 -> return "q:" + (p0 as Song).id
         1 -> return p0 as Int
         // Integer division truncates, so 14 gives 2 here and 4 under id 3.
         2 -> return (p0 as Int) / 5
         3 -> return (p0 as Int) / 3
         4 -> return (p0 as SearchEntry).id
         5 -> return "x:" + (p0 as Song).id
         6 -> return (p0 as PlaylistMeta).playlist.id
         7 -> {
            val intensity = p0 as Float
            val ambient = Graph.ambient.state
            val current = ambient.value
            // Keeps the first field and stores the clamped value in the second.
            ambient.value = current.copy(current.component1(), intensity.coerceIn(0.04f, 0.75f))
            return Unit
         }
         8 -> return (p0 as CustomThemeSpec).id
         9 -> {
            Graph.prefs.liquidGlassIntensity = p0 as Float
            return Unit
         }
         10 -> {
            Graph.prefs.slideNavEnabled = p0 as Boolean
            return Unit
         }
         11 -> {
            Graph.prefs.dayStartHour = p0 as Int
            return Unit
         }
         12 -> {
            Graph.prefs.nightStartHour = p0 as Int
            return Unit
         }
         13 -> {
            Graph.prefs.dynamicColors = p0 as Boolean
            return Unit
         }
         14 -> {
            Graph.prefs.artDynamicColors = p0 as Boolean
            return Unit
         }
         15 -> {
            Graph.prefs.gradientBg = p0 as Boolean
            return Unit
         }
         16 -> {
            Graph.prefs.animatedCoverArt = p0 as Boolean
            return Unit
         }
         17 -> {
            Graph.prefs.linkPlayerTheme = p0 as Boolean
            return Unit
         }
         18 -> return (p0 as PremadeTheme).id
         // Id 19 ignores its argument.
         19 -> return Unit
         20 -> return p0 as AsyncImagePainter.State
         else -> return (p0 as CoroutineContext.Element) as? CoroutineDispatcher
      }
   }
}
