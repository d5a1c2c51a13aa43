/*
 * BlurSwapText, a text that swaps in a new value with an animated blur, and its AnimatedContent content.
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/** Shows [text]; a new value comes in through [ComponentsBlurSwapTextContent] in the transition style. */
@Composable
fun BlurSwapText(text: String, style: TextStyle, color: Color, modifier: Modifier = Modifier, maxLines: Int = 1, align: TextAlign? = null) {
    val trans = LocalThemeUi.current.config.transitionStyle
    AnimatedContent(text, modifier, label = "blurSwap") {
        ComponentsBlurSwapTextContent(trans, color, align ?: TextAlign.Start, maxLines, style)(this, it)
    }
}

/** AnimatedContent content of BlurSwapText: shows the text with an animated blur. */
private class ComponentsBlurSwapTextContent(
    private val trans: String,
    private val color: Color,
    private val textAlign: TextAlign,
    private val maxLines: Int,
    private val textStyle: TextStyle,
) {
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun invoke(scope: AnimatedContentScope, value: String) {
        val blurRadius by animateFloatAsState(
            label = "blurRadius",
            targetValue = if (trans != "classic" && scope.transition.currentState != scope.transition.targetState) 8f else 0f,
            animationSpec = tween(if (trans == "classic") 0 else 280),
        )
        Text(
            text = value,
            style = textStyle,
            color = color,
            textAlign = textAlign,
            modifier = Modifier.graphicsLayer {
                renderEffect = if (blurRadius > 0f) BlurEffect(blurRadius, blurRadius) else null
            },
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
