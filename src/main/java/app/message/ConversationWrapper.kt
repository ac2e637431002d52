/*
 * Wraps an EMConversation, exposing its id, with "" for null, and the underlying conversation
 * object.
 */
package app.message

import com.hyphenate.chat.EMConversation

open class ConversationWrapper(private val conversation: EMConversation) {

    open fun getConversationId() = conversation.conversationId() ?: ""

    fun getConversation() = conversation

    override fun toString(): String {
        return getConversationId()
    }

}
