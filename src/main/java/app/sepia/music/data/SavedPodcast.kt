package app.sepia.music.data

/** A saved podcast feed. */
data class SavedPodcast(
    val feedUrl: String,
    val title: String,
    val author: String,
    val thumb: String? = null,
    val description: String = "",
    val addedAt: Long
)
