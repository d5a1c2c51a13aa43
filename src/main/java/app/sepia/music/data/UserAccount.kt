/*
 * Account record keeping a password hash with its salt, a JSON snapshot string and creation and
 * update timestamps.
 */
package app.sepia.music.data

data class UserAccount(
    val email: String,
    val displayName: String,
    val passwordHash: String,
    val salt: String,
    val snapshotJson: String = "",
    val createdAt: Long,
    val updatedAt: Long
)
