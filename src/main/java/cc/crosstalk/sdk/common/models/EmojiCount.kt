/*
 * Pairs an emoji string with its count.
 */
package cc.crosstalk.sdk.common.models

data class EmojiCount(val Emoji: String, val Count: Int)
