/*
 * Wraps the chat SDK's EMOptions. The Builder starts from default EMOptions, and setOptions
 * replaces the whole object.
 */
package chat

import com.hyphenate.chat.EMOptions

/** Settings ChatManager.init hands to the chat channel. */
class ChatConfig private constructor(val options: EMOptions) {
    class Builder {
        private var options = EMOptions()

        fun setOptions(options: EMOptions) = apply { this.options = options }

        fun build() = ChatConfig(options)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
