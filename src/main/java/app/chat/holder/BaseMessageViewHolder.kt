/*
 * Binds the parts shared by the chat message rows: the time header, the avatar and, for sent
 * messages, a delivery status drawn with progress, retry and status icons. bind stores the message
 * and its direction, decides whether the time header shows and loads the avatar. It then attaches
 * the observer to the manager's message stream for sent messages, or detaches it for received
 * ones. Later updates reach updateStatus through the observer, which matches message ids against
 * the stored message, so bind must run before updates count. Subclasses extend bind and may
 * override markAsRead, updateStatus, updateStatusIcon or showProgress.
 */
package app.chat.holder

import adapter.ChatAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.chat.EaseManager
import app.chat.MessageUtils
import chat.ChatMessage
import chat.SyncState
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.ui.personal.PersonalActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.im.Direct
import views.ViewUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class BaseMessageViewHolder(
    activity: FragmentActivity,
    itemView: View
) : ChatAdapter.BaseViewHolder(activity, itemView) {

    @JvmField
    val dateView: TextView = itemView.findViewById<TextView>(2131362030)
    @JvmField
    val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.icon)
    /**
     * Nullable chain: when the layout has no bubble, the progress, retry and status views are all
     * null as well, and updateStatus returns at once.
     */
    val bubbleView: View? = itemView.findViewById<View>(2131362609)
    val progressView: View? = bubbleView?.findViewById(2131362487)
    val progressText: TextView? = progressView?.findViewById(2131362491)
    val retryIcon: ImageView? = bubbleView?.findViewById(2131362112)
    val statusIcon: ImageView? = bubbleView?.findViewById(2131362508)

    /**
     * Set by bind; the observer and the retry click read it, so after recycling they act on the
     * row's current message.
     */
    var message: ChatMessage? = null
    /**
     * Read by the avatar click listener to choose whose profile to open; before the first bind it
     * is null and a click opens nothing.
     */
    var direction: Direct? = null

    override fun bind(
        message: ChatMessage,
        account: AccountInfo,
        user: AccountInfo
    ) {
        this.message = message
        direction = message.direct

        val time = message.time
        // With no previous message lastTime is 0, so the gap is the whole timestamp and the header
        // shows. Example: messages at 12:00 and 12:11 are 11 minutes apart, over the strict
        // 10-minute (600000 ms) limit, so the header shows; 12:00 and 12:09 hide it.
        val lastTime = previousMessage?.time ?: 0L
        ViewUtils.setVisible(dateView, time - lastTime > TimeUnit.MINUTES.toMillis(10))
        dateView.text = AppUtils.formatTimeAgo(mActivity, time)

        // Received rows show the peer's icon; sent rows, and any other direction, show the
        // account's own icon.
        val iconUrl = if (direction == Direct.RECEIVE) user.icon else account.icon
        Glide.with(BaseApp.instance).load(iconUrl).into(avatarView)
        
        // 监听消息状态变化
        EaseManager.getInstance(BaseApp.instance).observeMessages().apply {
            // Observing is tied to the activity's lifecycle; for received messages the observer is
            // removed, so a row reused from a sent message stops getting status updates.
            if (message.direct == Direct.SEND) {
                observe(mActivity, observer)
            } else {
                removeObserver(observer)
            }
        }

        if (message.direct == Direct.SEND) {
            // Draws the stored state right away, because the observer only reports later changes.
            updateStatus(message.state)
        }
        markAsRead(message)
    }

    init {
        avatarView.setOnClickListener {
            if (direction == Direct.SEND) {
                PersonalActivity.start(mActivity, mAccount.uid)
            } else if (direction == Direct.RECEIVE) {
                PersonalActivity.start(mActivity, mUser.uid)
            }
        }
    }

    /**
     * 观察者获取实时的状态更新
     */
    val observer: Observer<ChatMessage?> = Observer<ChatMessage?> { newMessage ->
        val msg = message
        // Only updates of the bound sent message itself (same message id) refresh the view, with
        // the state the update carries.
        if (newMessage != null && msg != null &&
            msg.direct == Direct.SEND &&
            newMessage.msgId!!.isNotEmpty() &&
            newMessage.msgId == msg.msgId
        ) {
            updateStatus(newMessage.state)
        }
    }


    /**
     * Handles a received message once it is bound; subclasses may skip it.
     */
    open fun markAsRead(msg: ChatMessage?) {
        // Only received messages are passed on; null and sent messages are left alone.
        if (msg != null && msg.direct == Direct.RECEIVE) {
            EaseManager.getInstance(BaseApp.instance).purgeUnsafeMessage(msg)
        }
    }

    open fun updateStatus(status: SyncState) {
        // Rows without a bubble skip all status drawing, including the status icon.
        this.bubbleView ?: return
        
        when (status) {
            is SyncState.Progress -> {
                retryIcon?.let(ViewUtils::hide)
                showProgress(progressView, true, status.progress)
            }
            is SyncState.Success -> {
                showProgress(progressView, false, 0)
                retryIcon?.let(ViewUtils::show)
                retryIcon?.setOnClickListener {
                    EaseManager.getInstance(BaseApp.instance)
                        .sendChatMessage(message, true)
                }
            }
            else -> {
                retryIcon?.let(ViewUtils::hide)
                showProgress(progressView, false, 0)
            }
        }
        updateStatusIcon(status)
    }

    open fun updateStatusIcon(status: SyncState) {
        // Identity checks, so Failed, Cancelled and Idle are matched as single instances. The icon
        // shows only for safe-mode messages in one of these states, and isSelected is true only
        // for Failed, which sets it apart from Cancelled and Idle.
        val failed = (status === SyncState.Failed)
        val cancelled = (status === SyncState.Cancelled || status === SyncState.Idle)
        if (MessageUtils.isSafeModeMessage(message) && (failed || cancelled)) {
            statusIcon?.setImageResource(2131231573)
            statusIcon?.let { ViewUtils.show(it) }
            statusIcon?.isSelected = failed
        } else {
            statusIcon?.let { ViewUtils.hide(it) }
        }
    }

    /**
     * Shows or hides the progress view and updates its percentage text.
     */
    open fun showProgress(
        view: View?,
        visible: Boolean,
        progress: Int
    ) {
        view?.let { ViewUtils.setVisible(it, visible) }
        // The text is written even when the view is hidden. Example: progress 42 gives "42%", and
        // Locale.ENGLISH keeps the digits ASCII.
        progressText?.let { text ->
            text.text = String.format(Locale.ENGLISH, "%d%%", progress)
        }
    }
}
