/*
 * Restores an account from JSON backup text. It checks the embedded account email and, if given,
 * the password, then imports the backup with replacement. Finally it stores the account and makes
 * it the current user. Any exception in these steps becomes a failed Result through runCatching.
 */
package app.sepia.music.data

import app.sepia.music.Graph
import org.json.JSONObject

internal suspend fun Repo.restoreAccountFromBackup(text: String, passwordAttempt: String? = null): Result<Pair<UserAccount, Int>> = kotlin.runCatching {
    val root = JSONObject(text)
    val acc = root.optJSONObject("account") ?: throw IllegalArgumentException("This file is a playlist export, not an account backup. Importing playlists...")
    val email = acc.optString("email").trim().lowercase()
    if (email.isBlank()) throw IllegalArgumentException("Account email missing in backup file")
    val storedHash = acc.optString("passwordHash")
    val salt = acc.optString("salt")
    // The hash is compared only when a password attempt is given and the backup has a non-blank
    // hash.
    if (!passwordAttempt.isNullOrEmpty() && storedHash.isNotBlank()) {
        if (hashPassword(passwordAttempt, salt) != storedHash) throw IllegalArgumentException("Incorrect password for $email")
    }
    // The import runs before the account is saved, so a failed import leaves the account records
    // unchanged.
    val counts = importJson(text, replace = true)
    val now = System.currentTimeMillis()
    val account = UserAccount(
        email = email,
        displayName = acc.optString("displayName", email.substringBefore("@")),
        passwordHash = storedHash,
        salt = salt,
        snapshotJson = text,
        createdAt = acc.optLong("createdAt", now),
        updatedAt = now
    )
    accounts.upsert(account)
    saveVaultAccount(account)
    Graph.prefs.currentUserEmail = account.email
    Graph.prefs.lastSyncAt = now
    account to counts
}
