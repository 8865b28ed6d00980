/*
 * Bundles a display name, a first name and a last name into one read-only value.
 */
package cc.crosstalk.sdk.auth.requests

data class UpdateUserRequest(
    val displayName: String,
    val firstName: String,
    val lastName: String
)
