package app.message

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.lorrelix.social.im.ChatType

/** What the message wrappers need of the chat SDK: storing a changed message, its chat type. */
object EaseIMClient {
    fun updateMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    fun toEaseChatType(type: ChatType) = when (type) {
        ChatType.CHAT -> EMMessage.ChatType.Chat
    }
}
