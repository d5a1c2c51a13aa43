/*
 * Runs a no-argument callback chosen by classId: id 0 resets query, results, error and loading
 * state and cancels any running job, while other ids resubmit the current query.
 */
package app.sepia.music.ui

/**
 * Callback shared by the YouTube screen: class id 0 clears the search,
 * any other id runs the current query again.
 */
internal class YouTubeScreenLambda2(
    private val viewModel: YouTubeAudioViewModel,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                viewModel.query = ""
                viewModel.items = emptyList()
                viewModel.error = null
                viewModel.loading = false
                viewModel.job?.cancel(null)
            }
            else -> {
                // Retry reuses the stored query text unchanged.
                viewModel.submit(viewModel.query)
            }
        }
    }
}
