/*
 * Binds a chat row that shows a question, the user's sent answer and the other side's received
 * answer, and keeps trying to fill in the received answer while it is empty. While the received
 * answer is empty, bind masks it and asks the server through ApiTool.updateGreatQuestion. It also
 * registers a weakly held MessageListener for the conversation. A server result or an incoming
 * message with the same uuid writes receive_answer into the message and calls bind again. Once the
 * answer is non-empty, bind reveals it and unregisters the listener. currentMessage is shared by
 * bind, the server callback and the listener, so results meant for a holder that was rebound are
 * dropped.
 */
package app.chat.holder

import adapter.ChatAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.EaseManager
import app.chat.MessageDispatcher
import app.chat.MessageUtils
import com.lorrelix.social.arab.base.Release
import chat.ChatMessage
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.QuestionResult
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.utils.AppUtils2
import views.ViewUtils
import java.lang.ref.WeakReference

class QuestionViewHolder(activity: FragmentActivity, view: View) : ChatAdapter.BaseViewHolder(activity, view) {

    private val questionText: TextView = itemView.findViewById(R.id.question)
    private val userAvatar = itemView.findViewById<ImageView>(R.id.user_avatar)
    private val receiveAnswer = itemView.findViewById<TextView>(R.id.receive_answer)
    private val receiveAnswerMask = itemView.findViewById<ImageView>(R.id.receive_answer_mask)
    private val accountAvatar = itemView.findViewById<ImageView>(R.id.accound_avatar)
    private val sendAnswer = itemView.findViewById<TextView>(R.id.send_answer)
    private val answerTips = itemView.findViewById<TextView>(R.id.answer_tips)

    /**
     * Message most recently passed to bind; both async paths compare against it because the holder
     * may have been rebound to another row.
     */
    private var currentMessage: ChatMessage? = null

    // Registered while the answer is still missing, so an incoming answer can refresh this holder
    private var messageListener: MessageListener? = null

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        currentMessage = message
        // A null uuid becomes empty here, and the listener never matches an empty uuid.
        val uuid = message.getString("uuid", "") ?: ""
        val answer = message.getString("send_answer", "")
        val receiveAnswer = message.getString("receive_answer", "")
        questionText.text = message.content
        sendAnswer.text = answer
        this.receiveAnswer.text = receiveAnswer
        Glide.with(BaseApp.instance).load(user.icon).into(userAvatar)
        Glide.with(BaseApp.instance).load(account.icon).into(accountAvatar)
        if (receiveAnswer.isNullOrEmpty()) {
            ViewUtils.visible(answerTips)
            ViewUtils.invisible(this.receiveAnswer)
            ViewUtils.visible(receiveAnswerMask)
            val lastUpdate = message.getLong("last_update", 0)
            // last_update defaults to 0, so the first bind always requests; if a success was
            // stored at 10,000 ms and bind runs at 10,500 ms, the 500 ms gap skips the request.
            if (System.currentTimeMillis() - lastUpdate > 1000) {
                ApiTool.updateGreatQuestion(
                    uuid,
                    (mActivity as Release).add(
                        WeakBiConsumer<Int, QuestionResult> { integer, questionResult ->
                            if (!AppUtils2.isActivityAlive(mActivity)) {
                                return@WeakBiConsumer
                            }
                            // Drops the result when the holder now shows a different message.
                            if (currentMessage != message) {
                                return@WeakBiConsumer
                            }
                            // Only a zero code with a non-null result whose status is nonzero
                            // stores the answer, and the rebind then runs with it.
                            if (integer == 0 && questionResult != null && questionResult.status != 0) {
                                message.putString(
                                    "receive_answer",
                                    questionResult.receiveAnswer
                                )
                                bind(message, account, user)
                            }
                            // Any zero code records the time, even without an answer, so rebinds
                            // within the next second do not ask again.
                            if (integer == 0) {
                                message.putLong("last_update", System.currentTimeMillis())
                            }
                        }
                    )
                )
            }
            // At most one listener per holder; later binds reuse it instead of adding duplicates.
            if (messageListener == null) {
                messageListener = MessageListener(this)
                EaseManager.getInstance(BaseApp.instance).dispatcher.addReceiveListener(
                    ViewUtils.contentKey(message.conversationId),
                    messageListener
                )
            }
        } else {
            ViewUtils.gone(answerTips)
            ViewUtils.visible(this.receiveAnswer)
            ViewUtils.gone(receiveAnswerMask)
            // With the answer shown, nothing is left to wait for, so the dispatcher entry is
            // removed.
            if (messageListener != null) {
                EaseManager.getInstance(BaseApp.instance).dispatcher.removeListener(messageListener)
                messageListener = null
            }
        }
    }

    companion object {

        /**
         * Holds the holder through a WeakReference so the dispatcher does not keep a discarded
         * view alive; once it is cleared, the next message unregisters this listener.
         */
        class MessageListener(holder: QuestionViewHolder) : MessageDispatcher.MessageListener {

            private val holder: WeakReference<QuestionViewHolder> = WeakReference(holder)

            override fun onMessage(message: ChatMessage) {
                val holder = holder.get() ?: run {
                    EaseManager.getInstance(BaseApp.instance).dispatcher.removeListener(this)
                    return
                }
                // Ignores messages while nothing is bound and any message that
                // MessageUtils.isType1004 rejects.
                if (holder.currentMessage == null || MessageUtils.getMsgType(message)
                        .let { MessageUtils.isType1004(it).not() }
                ) {
                    return
                }
                val uuid = message.getString("uuid", "")
                val seed = holder.currentMessage?.getString("uuid", "") ?: ""
                // Non-empty uuids must match exactly; the received answer is copied into the bound
                // message.
                if (uuid.isNullOrEmpty().not() && uuid == seed) {
                    holder.currentMessage?.putString(
                        "receive_answer",
                        message.getString("receive_answer", "")
                    )
                    // Rebinding with the copied answer takes the reveal branch, which also removes
                    // this listener.
                    holder.bind(holder.currentMessage!!, holder.mAccount, holder.mUser)
                }
            }
        }
    }


}
