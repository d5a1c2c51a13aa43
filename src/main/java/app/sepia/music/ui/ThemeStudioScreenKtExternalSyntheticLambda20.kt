/*
 * Switch callback that reports the opposite of the captured state; it flips nothing itself and
 * relies on the caller to store the new value.
 */
package app.sepia.music.ui

// Reports the inverted value of the captured switch state.
class ThemeStudioScreenKtExternalSyntheticLambda20(
    val onToggle: (Boolean) -> Unit,
    val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        onToggle(!enabled)
    }
}
