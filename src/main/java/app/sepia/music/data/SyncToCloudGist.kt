/*
 * Wraps the backup text in a gist payload and sends it with the trimmed token. Validation and HTTP
 * status failures come back as Result values, while network errors from execute propagate as
 * exceptions.
 */
package app.sepia.music.data

import app.sepia.music.Graph

import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Uploads a JSON backup to a private GitHub Gist: the current account's backup
 * when an account is signed in, otherwise the general export. Creates the gist
 * when no gist id is stored yet, otherwise updates it, then stores the gist id,
 * token and sync time in the preferences.
 */
suspend fun Repo.syncToCloudGist(token: String): Result<String> {
    val tk = token.trim()
    // A token of only whitespace fails here before any request is made.
    if (tk.isBlank()) return Result.failure(IllegalArgumentException("Enter a GitHub token"))
    // A blank stored email or an unknown account falls back to the general export.
    val cur = Graph.prefs.currentUserEmail.takeIf { it.isNotBlank() }
        ?.let { accounts.byEmail(it) }
    val backup = if (cur != null) exportAccountBackupJson(cur) else exportJson(null)
    val payload = JSONObject()
        .put("description", "Sepia Music Backup")
        .put("public", false)
        .put("files", JSONObject().put("sepia-backup.json", JSONObject().put("content", backup)))
        .toString()
    val gistId = Graph.prefs.gistId
    // A blank id selects creation, and the method chosen below must match this URL choice.
    val url = if (gistId.isBlank()) "https://api.github.com/gists"
              else "https://api.github.com/gists/$gistId"
    val body = payload.toRequestBody("application/json; charset=utf-8".toMediaType())
    val req = Request.Builder()
        .url(url)
        .method(if (gistId.isBlank()) "POST" else "PATCH", body)
        .header("Authorization", "Bearer $tk")
        .header("Accept", "application/vnd.github+json")
        .build()
    return Graph.http.newCall(req).execute().use { resp ->
        val text = resp.body?.string().orEmpty()
        if (!resp.isSuccessful) Result.failure(IllegalStateException("Cloud sync failed (${resp.code})"))
        else {
            // optString returns an empty string when id is missing, so the stored id stays
            // unchanged.
            val newId = JSONObject(text).optString("id")
            if (newId.isNotBlank()) Graph.prefs.gistId = newId
            // The token is saved only after a successful response.
            Graph.prefs.gistToken = tk
            Graph.prefs.lastSyncAt = System.currentTimeMillis()
            Result.success(newId)
        }
    }
}
