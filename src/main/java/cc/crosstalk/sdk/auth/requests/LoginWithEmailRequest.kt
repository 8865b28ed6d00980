package cc.crosstalk.sdk.auth.requests

/**
 * The account is named by its email alone; both fields must be supplied.
 */
data class LoginWithEmailRequest(
    val email: String,
    val password: String
)
