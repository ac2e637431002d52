package chat

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.message.BaseMessage
import com.hyphenate.chat.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConnectionListener
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMessageListener
import com.lorrelix.social.im.Channel
import com.lorrelix.social.im.ChatType
import com.lorrelix.social.im.ConnectionStatus
import com.lorrelix.social.im.LoginStatus
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's chat layer: one static entry over the chat channel (the chat SDK), with live data for
 * new messages, unread counts and the connection. Listeners and live data get their values on the
 * main thread.
 */
object ChatManager {
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<MessageListener>()
    private val newMessages = MutableLiveData<ChatMessage>()
    private val connection = MutableLiveData<Pair<LoginStatus, ConnectionStatus>>()
    private val totalUnread = MutableLiveData(0)
    private val unread = HashMap<String, MutableLiveData<Int>>()
    private var statusListener: ChatStatusListener? = null

    private val client get() = EMClient.getInstance()
    private val chat get() = client.chatManager()

    @JvmStatic
    fun init(context: Context, config: ChatConfig, debug: Boolean) {
        client.init(context, config.options)
        chat.addMessageListener(object : EMMessageListener {
            override fun onMessageReceived(messages: List<EMMessage>) {
                val received = messages.map { BaseMessage.wrap(it) }
                main.post {
                    received.forEach { newMessages.value = it }
                    listeners.forEach { it.onMessagesReceived(ArrayList(received)) }
                    refreshUnread()
                }
            }

            override fun onMessageChanged(message: EMMessage) = postChanged(message)
        })
        client.addConnectionListener(object : EMConnectionListener {
            override fun onConnected() = setStatus(LoginStatus.LOGIN, ConnectionStatus.CONNECTED)

            override fun onDisconnected(code: Int) = setStatus(LoginStatus.LOGIN, ConnectionStatus.DISCONNECTED)
        })
    }

    private fun postChanged(message: EMMessage) {
        main.post { newMessages.value = BaseMessage.wrap(message) }
    }

    private fun setStatus(login: LoginStatus, status: ConnectionStatus) {
        main.post {
            connection.value = Pair(login, status)
            if (login == LoginStatus.LOGIN) statusListener?.onStatusChanged(Channel.EASE, status.name)
        }
    }

    @JvmStatic
    fun login(config: LoginConfig, listener: ChatStatusListener) {
        statusListener = listener
        connection.value = Pair(LoginStatus.LOGGING, ConnectionStatus.DISCONNECTED)
        client.login(config.userName, config.password, object : EMCallBack {
            override fun onSuccess() {
                setStatus(LoginStatus.LOGIN, ConnectionStatus.CONNECTED)
                main.post { refreshUnread() }
            }

            override fun onError(code: Int, error: String) {
                main.post {
                    connection.value = Pair(LoginStatus.FAILED, ConnectionStatus.DISCONNECTED)
                    listener.onError(Channel.EASE, code, error)
                }
            }
        })
    }

    @JvmStatic
    fun logout() {
        statusListener = null
        client.logout(true)
        connection.value = Pair(LoginStatus.LOGOUT, ConnectionStatus.DISCONNECTED)
        refreshUnread()
    }

    @JvmStatic
    fun addMessageListener(listener: MessageListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeMessageListener(listener: MessageListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun observeNewMessages(): LiveData<ChatMessage> = newMessages

    @JvmStatic
    fun observeConnectionStatus(): LiveData<Pair<LoginStatus, ConnectionStatus>> = connection

    @JvmStatic
    fun getTotalUnreadCount() = chat.unreadMessageCount

    @JvmStatic
    fun getUnreadCount(conversationId: String) = chat.getConversation(conversationId)?.unreadMsgCount ?: 0

    @JvmStatic
    fun observeTotalUnreadCount(): LiveData<Int> = totalUnread

    @JvmStatic
    fun observeUnreadCount(conversationId: String): LiveData<Int> =
        unread.getOrPut(conversationId) { MutableLiveData(getUnreadCount(conversationId)) }

    private fun refreshUnread() {
        totalUnread.value = getTotalUnreadCount()
        unread.forEach { (id, live) -> live.value = getUnreadCount(id) }
    }

    /** Marks the conversation read and tells each sender that its messages were read. */
    @JvmStatic
    fun clearUnreadCount(conversationId: String) {
        chat.ackConversationRead(conversationId)
        refreshUnread()
    }

    @JvmStatic
    fun clearTotalUnreadCount() {
        chat.allConversations.forEach { chat.ackConversationRead(it.conversationId()) }
        refreshUnread()
    }

    /** A page of up to count messages before msgId (the latest ones when msgId is empty). */
    @JvmStatic
    fun loadHistoryMessages(conversationId: String, msgId: String?, count: Int, listener: MessageListener) {
        val page = chat.getConversation(conversationId)?.loadMoreMsgFromDB(msgId, count).orEmpty()
        listener.onMessagesReceived(page.mapTo(ArrayList()) { BaseMessage.wrap(it) })
    }

    @JvmStatic
    fun getLastMessage(conversationId: String): ChatMessage? =
        chat.getConversation(conversationId)?.lastMessage?.let { BaseMessage.wrap(it) }

    @JvmStatic
    fun sendMessage(message: ChatMessage) = sendMediaMessage(message) { _, _ -> }

    /** Sends the message (uploading its file first); result reports 0 or the channel's error code. */
    @JvmStatic
    fun sendMediaMessage(message: ChatMessage, result: (Int, String) -> Unit) {
        val msg = (message as BaseMessage).getMessage()
        msg.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                postChanged(msg)
                main.post { result(0, "") }
            }

            override fun onError(code: Int, error: String) {
                postChanged(msg)
                main.post { result(code, error) }
            }

            override fun onProgress(progress: Int, status: String?) = postChanged(msg)
        })
        chat.sendMessage(msg)
    }

    @JvmStatic
    fun deleteMessage(message: ChatMessage) {
        val msg = (message as BaseMessage).getMessage()
        chat.getConversation(msg.userName)?.removeMessage(msg.msgId)
        refreshUnread()
    }

    @JvmStatic
    fun deleteConversation(conversationId: String) {
        chat.deleteConversation(conversationId, true)
        refreshUnread()
    }

    @JvmStatic
    fun createTextMessage(to: String, text: String, type: ChatType): ChatMessage = BaseMessage.createText(to, text, type)

    @JvmStatic
    fun createCommandMessage(to: String, command: String, type: ChatType): ChatMessage =
        BaseMessage.createCommand(to, command, type)

    @JvmStatic
    fun createFileMessage(to: String, uri: Uri, type: ChatType): ChatMessage = BaseMessage.createImage(to, uri, type)

    @JvmStatic
    fun createAudioMessage(to: String, uri: Uri, duration: Int, type: ChatType): ChatMessage =
        BaseMessage.createVoice(to, uri, duration, type)
}
