package app.message

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

internal class TextMessage(message: EMMessage) : BaseMessage(message) {

    /**
     * The text body is the content. Non-text bodies give "".
     */
    override fun getContent(): String {
        return getMessage().body.let {
            if (it is EMTextMessageBody) {
                it.message
            } else {
                ""
            }
        }
    }
}
