/*
 * Bundles a user name, an email, a password and a display name into one read-only value.
 */
package cc.crosstalk.sdk.auth.requests

data class RegisterRequest(
    val userName: String,
    val email: String,
    val password: String,
    val displayName: String
)
