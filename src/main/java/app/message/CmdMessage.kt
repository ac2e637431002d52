package app.message

import chat.CmdChatMessage
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

internal class CmdMessage(message: EMMessage) : BaseMessage(message), CmdChatMessage {

    /**
     * The command string is the content. It comes from a text body or a command body's action, and any
     * other body yields "".
     */
    override fun getContent(): String {
        return getMessage().body.let { body ->
            if (body is EMTextMessageBody) {
                body.message ?: ""
            } else if (body is EMCmdMessageBody) {
                body.action() ?: ""
            } else {
                ""
            }
        }
    }
}
