/*
 * Adds click handling with a springy shrink-on-press effect in place of the default ripple.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

/** Callers pass only the click; the surface is then always enabled. */
fun Modifier.bounceClick(onClick: () -> Unit): Modifier = bounceClick(true, onClick)

/**
 * Scale (0.96×) while pressed — snappy spring feedback.
 */
fun Modifier.bounceClick(enabled: Boolean, onClick: () -> Unit): Modifier = composed {
    // The remembered source is shared, so clickable's press state drives the pressed flag read
    // below.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Animates to 0.96 while pressed and back to 1 on release; damping 0.55 lets it overshoot
    // slightly.
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = spring(
            dampingRatio = 0.55f, stiffness = 600f,
        ),
        label = "press",
    )
    // Scaling in the graphics layer leaves layout size unchanged, and a null indication means no
    // ripple is drawn.
    this
        .graphicsLayer {
            scaleX = pressScale; scaleY = pressScale
        }
        .clickable(
            interactionSource = interaction,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        )
}
