/*
 * Carries a login result: JWT, refresh token and email-confirmation flag.
 */
package cc.crosstalk.sdk.auth.responses

data class LoginResponse(val jwt : String, val refreshToken: String, val isEmailConfirmed : Boolean)
