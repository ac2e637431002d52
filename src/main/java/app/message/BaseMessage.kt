/*
 * Adapts an EMMessage to the app's ChatMessage interface by mapping its direction, type and send
 * status onto the app's own enums. Attribute reads check a per-instance JSONObject cache first and
 * fall back to the message. Writes update both the message and the cache, then pass the message to
 * EaseIMClient.updateMessage. The companion factory builds outgoing text, image, voice and command
 * messages and wraps incoming EMMessages in the matching subclass, which supplies getContent.
 * Commands are marked by the boolean attribute "ease_im_sdk_command", which both getMsgType and
 * wrap check on text messages.
 */
package app.message

import chat.ChatMessage
import chat.SyncState
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.lorrelix.social.im.Channel
import com.lorrelix.social.im.ChatType
import com.lorrelix.social.im.Direct
import com.lorrelix.social.im.MsgType
import android.net.Uri
import org.json.JSONObject

internal abstract class BaseMessage(private val message: EMMessage) : ChatMessage {

    // Caches attribute values already read from or written to the message
    private val extras = JSONObject()

    override fun getChannel() = Channel.EASE

    /**
     * A message without an id gives "" instead of null.
     */
    override fun getMsgId() = message.msgId ?: ""

    /**
     * Every direction other than RECEIVE, including the else branch, is reported as SEND.
     */
    override fun getDirect() = when (message.direct()) {
        EMMessage.Direct.RECEIVE -> Direct.RECEIVE
        EMMessage.Direct.SEND -> Direct.SEND
        else -> Direct.SEND
    }

    /**
     * The conversation id is taken from the message's userName, with "" when that is null.
     */
    override fun getConversationId() = message.userName ?: ""

    /**
     * A sent message whose msgTime is still 0 reports the current clock time, so repeated calls
     * return different values until msgTime is set. Received messages with 0 keep 0.
     */
    override fun getTime(): Long {
        var result = message.msgTime
        if (result == 0L && direct == Direct.SEND) {
            result = System.currentTimeMillis()
        }
        return result
    }

    /**
     * On a cache miss the message is asked with the default, and the result is cached only when it
     * differs from def. Example: with def "x" and a stored "x", nothing is cached, so every call
     * goes back to the message.
     */
    override fun getString(key: String, def: String?): String? {
        return if (extras.has(key)) {
            extras.getString(key)
        } else {
            message.getStringAttribute(key, def).apply {
                if (this != def) {
                    extras.put(key, this)
                }
            }
        }
    }

    /**
     * Same cache rule as getString: getInt(k, 0) on a stored 0 is never cached and rereads the
     * message each time.
     */
    override fun getInt(key: String, def: Int): Int {
        return if (extras.has(key)) {
            extras.getInt(key)
        } else {
            message.getIntAttribute(key, def).apply {
                if (this != def) {
                    extras.put(key, this)
                }
            }
        }
    }

    override fun getLong(key: String, def: Long): Long {
        return if (extras.has(key)) {
            extras.getLong(key)
        } else {
            message.getLongAttribute(key, def).apply {
                if (this != def) {
                    extras.put(key, this)
                }
            }
        }
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return if (extras.has(key)) {
            extras.getBoolean(key)
        } else {
            message.getBooleanAttribute(key, def).apply {
                if (this != def) {
                    extras.put(key, this)
                }
            }
        }
    }

    /**
     * The TXT branch uses the same flag test as wrap, so a text message carrying the flag and a
     * CMD message both report COMMAND.
     */
    override fun getMsgType() = when (message.type) {
        EMMessage.Type.CMD -> MsgType.COMMAND
        EMMessage.Type.TXT -> if (message.getBooleanAttribute(
                "ease_im_sdk_command",
                false
            )
        ) MsgType.COMMAND else MsgType.TEXT
        EMMessage.Type.IMAGE -> MsgType.IMAGE
        EMMessage.Type.VOICE -> MsgType.VOICE
        else -> MsgType.UNKNOWN
    }

    /**
     * Send status exists only for outgoing messages, so a received message throws
     * IllegalStateException and callers must check direct first. Otherwise the flags are tested in
     * order (acked, delivered, then status) and the first match decides.
     */
    override fun getState(): SyncState {
        return if (direct == Direct.RECEIVE) {
            throw IllegalStateException("Receive msg can't get send status")
        } else {
            when {
                message.isAcked -> {
                    SyncState.Failed
                }
                message.isDelivered -> {
                    SyncState.Idle
                }
                message.status() == EMMessage.Status.INPROGRESS -> {
                    SyncState.Progress(message.progress())
                }
                message.status() == EMMessage.Status.SUCCESS -> {
                    SyncState.Cancelled
                }
                message.status() == EMMessage.Status.FAIL -> {
                    SyncState.Success
                }
                else -> SyncState.Cancelled
            }
        }
    }

    /**
     * The attribute is set on the message before the cache and before updateMessage, so the
     * message handed over already holds the new value and later reads are served from the cache.
     */
    override fun putLong(key: String, value: Long) {
        message.setAttribute(key, value)
        extras.put(key, value)
        EaseIMClient.updateMessage(message)
    }

    override fun putInt(key: String, value: Int) {
        message.setAttribute(key, value)
        extras.put(key, value)
        EaseIMClient.updateMessage(message)
    }

    override fun putString(key: String, value: String?) {
        message.setAttribute(key, value)
        // Putting a null string removes the key from the JSONObject cache, so the next getString
        // falls back to the message.
        extras.put(key, value)
        EaseIMClient.updateMessage(message)
    }

    override fun putBoolean(key: String, value: Boolean) {
        message.setAttribute(key, value)
        extras.put(key, value)
        EaseIMClient.updateMessage(message)
    }

    /**
     * Gives subclasses access to the body and gives callers the SDK object.
     */
    fun getMessage() = message

    override fun toString(): String {
        return "EaseIm-$direct-$conversationId-$msgType-$msgId-{$content"
    }

    /**
     * Each create function builds an outgoing EMMessage addressed to username, converts chatType
     * with EaseIMClient.toEaseChatType, and wraps the result in the matching subclass.
     */
    companion object MessageFactory {

        fun createText(username: String, content: String, chatType: ChatType): BaseMessage {
            return EMMessage.createTxtSendMessage(content, username).apply {
                setChatType(EaseIMClient.toEaseChatType(chatType))
            }.let { TextMessage(it) }
        }

        fun createImage(username: String, uri: Uri, chatType: ChatType): BaseMessage {
            return EMMessage.createImageSendMessage(uri, true, username).apply {
                setChatType(EaseIMClient.toEaseChatType(chatType))
            }.let { ImageMessage(it) }
        }

        fun createVoice(
            username: String,
            uri: Uri,
            duration: Int,
            chatType: ChatType
        ): BaseMessage {
            return EMMessage.createVoiceSendMessage(uri, duration, username).apply {
                setChatType(EaseIMClient.toEaseChatType(chatType))
            }.let { VoiceMessage(it) }
        }

        /**
         * The CMD message is assembled by hand (recipient, chat type, command body) and also gets
         * the command flag, so both getMsgType and wrap treat it as a command.
         */
        fun createCommand(username: String, content: String, chatType: ChatType): BaseMessage {
            return EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
                to = username
                setChatType(EaseIMClient.toEaseChatType(chatType))
                val body = EMCmdMessageBody(content)
                addBody(body)
            }.let {
                it.setAttribute("ease_im_sdk_command", true)
                CmdMessage(it)
            }
        }

        /**
         * Chooses the wrapper by SDK type: TXT with the command flag becomes CmdMessage, and any
         * type other than CMD, TXT, IMAGE or VOICE becomes UnknownMessage.
         */
        fun wrap(msg: EMMessage): BaseMessage {
            return when (msg.type) {
                EMMessage.Type.CMD -> CmdMessage(msg)
                EMMessage.Type.TXT -> {
                    if (msg.getBooleanAttribute("ease_im_sdk_command", false)) {
                        CmdMessage(msg)
                    } else {
                        TextMessage(msg)
                    }
                }
                EMMessage.Type.IMAGE -> ImageMessage(msg)
                EMMessage.Type.VOICE -> VoiceMessage(msg)
                else -> UnknownMessage(msg)
            }
        }
    }

}
