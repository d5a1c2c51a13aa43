/*
 * The ambient soundscapes the mixer can layer under the music, with the label and one-line
 * description the ambience menu shows; OFF is the silent layer.
 */
package app.sepia.music.player

enum class AmbientSound(val label: String, val description: String) {
    OFF("Off", "No ambience"),
    RAIN("Rain", "Soft rainfall with drips"),
    WAVES("Waves", "Slow ocean swell"),
    FIRE("Fireplace", "Low hiss with crackles"),
    BROWN_NOISE("Brown noise", "Deep, even rumble"),
}
