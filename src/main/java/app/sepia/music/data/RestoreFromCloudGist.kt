/*
 * Fetches a Gist through the GitHub API and restores its sepia-backup.json content, returning the
 * imported count. Content with an account object goes through the account restore, and anything
 * else goes through a replacing import. The Gist ID and token are saved to prefs only after the
 * restore succeeds. Network and parse errors are thrown, while expected failures come back as
 * Result.failure.
 */
package app.sepia.music.data

import app.sepia.music.Graph
import okhttp3.Request
import org.json.JSONObject

internal suspend fun Repo.restoreFromCloudGist(gistId: String, token: String): Result<Int> {
    val id = gistId.trim()
    if (id.isBlank()) return Result.failure(IllegalArgumentException("Enter a Gist ID"))
    val req = Request.Builder()
        .url("https://api.github.com/gists/$id")
        .header("Accept", "application/vnd.github+json")
        .apply { if (token.isNotBlank()) header("Authorization", "Bearer ${token.trim()}") }
        .build()
    // Network and parse errors are thrown; expected failures come back as Result.failure
    return Graph.http.newCall(req).execute().use { resp ->
        val body = resp.body?.string().orEmpty()
        // An unsuccessful status returns inside use, so the response is still closed.
        if (!resp.isSuccessful) return Result.failure(IllegalStateException("Could not fetch backup (${resp.code})"))
        val content = JSONObject(body).optJSONObject("files")?.optJSONObject("sepia-backup.json")?.optString("content")
            ?: return Result.failure(IllegalStateException("Backup file missing in Gist"))
        val count = if (JSONObject(content).has("account")) {
            // A failed account restore returns from the whole function, which skips the prefs
            // update.
            restoreAccountFromBackup(content).getOrElse { return Result.failure(it) }.second
        } else {
            importJson(content, replace = true)
        }
        Graph.prefs.gistId = id
        if (token.isNotBlank()) Graph.prefs.gistToken = token.trim()
        Result.success(count)
    }
}
