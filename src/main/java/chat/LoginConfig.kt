/*
 * Holds a chat account name and password. build passes the Builder's current values to the private
 * constructor, so later setter calls do not change a config already built.
 */
package chat

/** The chat account ChatManager.login signs in with. */
class LoginConfig private constructor(val userName: String, val password: String) {
    class Builder {
        private var userName = ""
        private var password = ""

        fun setUserName(userName: String) = apply { this.userName = userName }

        fun setPassword(password: String) = apply { this.password = password }

        fun build() = LoginConfig(userName, password)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
