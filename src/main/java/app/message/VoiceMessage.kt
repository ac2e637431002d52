/*
 * Gives voice messages a URI, a duration and a content string built from that URI, all read from
 * the voice body.
 */
package app.message

import android.net.Uri
import chat.MediaMessage
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.lorrelix.social.im.Direct

internal class VoiceMessage(message: EMMessage) :
    BaseMessage(message), MediaMessage {

    /**
     * Sent messages point at the local file and received ones at the parsed remote URL. A body
     * that is not a voice body yields Uri.EMPTY.
     */
    override fun voiceUri(): Uri {
        if (getMessage().body is EMVoiceMessageBody) {
            val body = getMessage().body as EMVoiceMessageBody
            return when (direct) {
                Direct.SEND -> body.localUri
                Direct.RECEIVE -> Uri.parse(body.remoteUrl)
            }
        } else return Uri.EMPTY
    }

    /**
     * Returns the body's length, or 1 when the body is not a voice body.
     */
    override fun getDuration(): Int {
        return getMessage().body.let {
            if (it is EMVoiceMessageBody) {
                it.length
            } else {
                1
            }
        }
    }

    /**
     * Uses the URI string as the content.
     */
    override fun getContent() = voiceUri().toString()
}
