package app.sepia.music.net

/** One resolved direct stream. */
data class Resolved(
    val url: String,
    val mime: String,
    /** Audio stream bitrate, kbps. */
    val kbps: Int,
    val key: String,
    /** Headers to send with the stream request. */
    val headers: Map<String, String>,
    val expiresAt: Long,
    /** Detected codec, e.g. "FLAC", "AAC", "OPUS"; derived from the MIME subtype by default. */
    val codec: String = mime.substringAfter('/').substringBefore(';').uppercase(),
    /** Content length in bytes when known, else 0. */
    val sizeBytes: Long = 0,
    /** Which source produced this stream. */
    val sourceLabel: String = "YTM",
) {
    /** True for lossless codecs or bitrates of at least 900 kbps. */
    val isLossless: Boolean get() =
        codec.contains("FLAC") || codec.contains("ALAC") ||
        codec.contains("WAV") || kbps >= 900
}
