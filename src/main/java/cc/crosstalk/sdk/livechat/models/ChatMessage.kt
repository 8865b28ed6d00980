/*
 * Holds one live chat message, with its sender, text, media links, send time and reactions, copied
 * from the constructor into mutable properties.
 */
package cc.crosstalk.sdk.livechat.models

import android.text.SpannableString
import cc.crosstalk.sdk.common.models.EmojiCount
import cc.crosstalk.sdk.common.models.ReportTypes
import java.util.UUID

class ChatMessage(
    id: UUID,
    msg: String,
    adminMsg: String,
    userName: String,
    userNum: Int,
    displayName: String,
    ppURI: String,
    avatarURI: String,
    mediaURI: String,
    sentTime: Long,
    hasMedia: Boolean,
    selfEmoji: String,
    isSelfMessage: Boolean
) {
    var ID: UUID = id
    var Message: String = msg
    var AdminMessage: String = adminMsg
    var UserName: String = userName
    /**
     * The property is nullable, though the constructor always sets it.
     */
    var UserNum: Int? = userNum
    var DisplayName: String = displayName
    var ProfilePictureURI: String = ppURI
    var AvatarURI: String = avatarURI
    var MediaURI: String = mediaURI
    var SentTime: Long? = sentTime
    var HasMedia: Boolean = hasMedia
    var SelfEmoji: String? = selfEmoji
    var IsSelfMessage: Boolean = isSelfMessage
    /**
     * Each instance starts with an empty list, so reaction counts are added after construction.
     */
    var Emojis: MutableList<EmojiCount> = arrayListOf()
    /**
     * Both this and SpannableMessage start null and are set only after construction.
     */
    var SelfReportIfAny : ReportTypes? = null
    var SpannableMessage : SpannableString? = null
}
