/*
 * Holds one user's ID, name parts, numbered user name, display name, picture URI and URL, and
 * email as read-only values.
 */
package cc.crosstalk.sdk.auth.models

data class TalkUser(
    val userID: String,
    val firstName: String,
    val lastName: String,
    val userName: String,
    val userNum: Int,
    val displayName: String,
    val profilePictureURI: String,
    val profilePictureURL: String,
    val email: String
)
