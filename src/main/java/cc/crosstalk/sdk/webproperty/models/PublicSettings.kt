/*
 * Immutable data holder for the two boolean flags allowAnonChat and allowImageChat.
 */
package cc.crosstalk.sdk.webproperty.models

data class PublicSettings(
    val allowAnonChat: Boolean,
    val allowImageChat: Boolean
)
