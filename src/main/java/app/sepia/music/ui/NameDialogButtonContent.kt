/*
 * Supplies the composable body of a dialog's dismiss button. Each call either skips, when Compose
 * reports nothing changed, or emits a Material3 TextButton whose click runs onDismiss. The label
 * is a prebuilt composable singleton chosen by classId, so four call sites share one class. Every
 * branch returns Unit.
 */
package app.sepia.music.ui

import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

// Dismiss button content shared by several dialogs; classId picks the button label.
class NameDialogButtonContent(
  private val onDismiss: () -> Unit,
  private val classId: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * p1 is the active composer and p2 the Compose change-flags integer. Each branch repeats the
   * same skip-or-emit pattern and differs only in the label lambda.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    return when (classId) {
      0 -> {
        val composer = p1 as ComposerImpl
        // The group is skipped only when the low two flag bits equal 2 and the composer is
        // skipping, which reuses the previously emitted button. Otherwise the button is rebuilt.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // classId 0 takes its label from the Components singletons.
          val content: ComposableLambdaImpl = `ComposableSingletons$ComponentsKt`.lambda_3
          // onDismiss is passed as the click handler and the label as the content slot. The nulls
          // and false leave the other parameters to TextButton's defaults, as the trailing mask
          // arguments tell it.
          ButtonKt.TextButton(
              onDismiss,
              null,
              false,
              null,
              null,
              null,
              null,
              null,
              null,
              content,
              composer,
              805306368,
              510,
          )
        }
        // Unit is the result whether the group was skipped or emitted.
        Unit
      }

      1 -> {
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // classId 1 takes its label from the PlayerScreen singletons.
          val content: ComposableLambdaImpl = `ComposableSingletons$PlayerScreenKt`.lambda_3
          ButtonKt.TextButton(
              onDismiss,
              null,
              false,
              null,
              null,
              null,
              null,
              null,
              null,
              content,
              composer,
              805306368,
              510,
          )
        }
        Unit
      }

      2 -> {
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // classId 2 takes the first ShareCard label.
          val content: ComposableLambdaImpl = `ComposableSingletons$ShareCardKt`.lambda_1
          ButtonKt.TextButton(
              onDismiss,
              null,
              false,
              null,
              null,
              null,
              null,
              null,
              null,
              content,
              composer,
              805306368,
              510,
          )
        }
        Unit
      }

      else -> {
        // Any classId other than 0, 1 or 2, including negative values, ends up here with the third
        // ShareCard label.
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val content: ComposableLambdaImpl = `ComposableSingletons$ShareCardKt`.lambda_3
          ButtonKt.TextButton(
              onDismiss,
              null,
              false,
              null,
              null,
              null,
              null,
              null,
              null,
              content,
              composer,
              805306368,
              510,
          )
        }
        Unit
      }
    }
  }
}
