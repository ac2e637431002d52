/*
 * Wraps messages of unhandled types and shows a fixed placeholder as content.
 */
package app.message

import com.hyphenate.chat.EMMessage

internal class UnknownMessage(message: EMMessage) : BaseMessage(message) {

    override fun getContent() = "[Unknown Message]"
}
