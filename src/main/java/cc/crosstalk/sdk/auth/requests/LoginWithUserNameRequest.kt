/*
 * Bundles a user name, a user number and a password into one read-only value.
 */
package cc.crosstalk.sdk.auth.requests

data class LoginWithUserNameRequest(
    val userName: String,
    val userNum: Int,
    val password: String
)
