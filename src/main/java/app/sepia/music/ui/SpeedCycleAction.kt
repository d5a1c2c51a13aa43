package app.sepia.music.ui

import app.sepia.music.Graph

// Moves to the speed after the current one in the list, wrapping around,
// and toasts the new speed.
internal fun cycleSpeed(speeds: List<Float>, actions: SepiaRootActions, speed: Float): () -> Unit = {
    // A speed that is not in the list starts the cycle from the first entry.
    val idx = speeds.indexOfFirst { kotlin.math.abs(it - speed) < 0.05f }
    val next = speeds[(idx + 1) % speeds.size]
    Graph.player.setSpeed(next)
    actions.toast("Speed ${next}x")
}
