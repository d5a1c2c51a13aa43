package app.sepia.music.data

/** A saved search entry; its kind defaults to "query". */
data class SearchEntry(
    val id: String,
    val term: String,
    val kind: String = "query",
    val subtitle: String = "",
    val thumb: String? = null,
    val arg: String = "",
    val ts: Long = 0L
)
