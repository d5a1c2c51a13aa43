/*
 * The variant fixed at construction decides which hour reaches onHour.
 */
package app.sepia.music.ui

// Steps the hour back, keeps it, or steps it forward, wrapping around 24.
class ThemeStudioScreenKtExternalSyntheticLambda22(
    val onHour: (Int) -> Unit,
    val hour: Int,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            // Adding 23 rather than subtracting 1 keeps the value non-negative; for example, hour
            // 0 becomes 23.
            0 -> onHour((hour + 23) % 24)
            1 -> onHour(hour)
            else -> onHour((hour + 1) % 24)
        }
    }
}
