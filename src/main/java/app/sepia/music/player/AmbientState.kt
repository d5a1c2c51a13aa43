/*
 * Current ambient sound selection and its playback volume.
 */
package app.sepia.music.player

data class AmbientState(
    val sound: AmbientSound,
    val volume: Float
)
