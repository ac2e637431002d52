/*
 * Renders a chat message that carries a SafeMode request and lets each side act on it. bind fills
 * in the text, shows an info button only on received messages, draws the status-dependent buttons
 * through bindState and, once per holder, registers a dispatcher listener. The request's state
 * lives in the message itself, as "status" tied to a "uuid". Agree, refuse and cancel call the
 * server, write the new status into the message and redraw. Incoming messages with the same uuid
 * overwrite the status. Error codes that reveal an already settled status are applied by
 * handleResultCode.
 */
package com.lorrelix.social.arab.ui.chat.message.viewholders

import account.EventReporter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import chat.ChatMessage
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.base.Action1
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.ui.chat.ChatActivity
import com.lorrelix.social.im.Direct
import dialog.InfoDialog
import dialogs.MessageDialog
import app.chat.holder.BaseMessageViewHolder
import app.chat.EaseManager
import app.chat.MessageDispatcher
import app.chat.MessageUtils
import org.json.JSONObject
import views.ViewUtils
import app.arab.widget.LoadingDialogHelper
import java.lang.ref.WeakReference

class RequestSafeModeViewHolder(
    activity: FragmentActivity,
    itemView: View
) :
    BaseMessageViewHolder(activity, itemView) {

    private val stateText: TextView
    private val leftButton: TextView
    private val rightButton: TextView
    private val messageText: TextView
    /**
     * This field is nullable because the lookup may find no such view in this layout, so bind
     * checks it before use.
     */
    private val infoButton: ImageView?

    var message2: ChatMessage? = null
    /**
     * This flag keeps a recycled holder that is bound again from adding a second listener.
     */
    private var listening = false

    init {
        // This container is made visible here, and every lookup below is scoped to it.
        val blackModeView = itemView.findViewById<View>(2131362704)
        ViewUtils.show(blackModeView)
        stateText = blackModeView.findViewById(2131362682)
        leftButton = blackModeView.findViewById(R.id.left)
        rightButton = blackModeView.findViewById(R.id.right)
        messageText = blackModeView.findViewById(R.id.message)
        infoButton = blackModeView.findViewById(2131362567)
    }

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)

        message2 = message
        messageText.text = message.content
        if (infoButton != null) {
            ViewUtils.setVisible(infoButton, message.direct == Direct.RECEIVE)
        }
        infoButton?.setOnClickListener {
            InfoDialog(mActivity).show()
        }

        bindState(message)

        // The first bind registers the listener. It holds the holder weakly and removes itself on
        // the first message after the holder is collected.
        if (!listening) {
            listening = true
            EaseManager.getInstance(BaseApp.instance).dispatcher.addReceiveListener(mUser.uid, MessageListener(this))
        }
    }


    /**
     * Progress is never shown for this message type: any view passed in is hidden, whatever show
     * and percent are.
     */
    override fun showProgress(view: View?, show: Boolean, percent: Int) {
        if (view != null) {
            ViewUtils.hide(view)
        }
    }

    /**
     * A resource id of 0 hides the matching view. The click listener is set either way, so passing
     * null clears a handler left over from an earlier bind.
     */
    private fun setButtons(stateRes: Int, leftRes: Int, leftListener: View.OnClickListener?, rightRes: Int, rightListener: View.OnClickListener?) {
        ViewUtils.setVisible(leftButton, leftRes != 0)
        if (leftRes != 0) {
            leftButton.setText(leftRes)
        }
        leftButton.setOnClickListener(leftListener)

        ViewUtils.setVisible(rightButton, rightRes != 0)
        if (rightRes != 0) {
            rightButton.setText(rightRes)
        }
        rightButton.setOnClickListener(rightListener)

        ViewUtils.setVisible(stateText, stateRes != 0)
        if (stateRes != 0) {
            stateText.setText(stateRes)
        }
    }

    /**
     * Maps status and direction to a state text and up to two buttons. For example, a received
     * message with status 0 parses to REQUESTING, so stateRes stays 0 and the text is hidden,
     * while refuse shows on the left and agree on the right. The sender instead sees only a cancel
     * button on the right.
     */
    private fun bindState(msg: ChatMessage) {
        val direct = msg.direct
        val uuid = msg.getString("uuid", "") ?: ""
        val status = Status.fromId(msg.getInt("status", Status.REQUESTING.id))
        var stateRes = 0
        var leftRes = 0
        var leftListener: View.OnClickListener? = null
        var rightRes = 0
        var rightListener: View.OnClickListener? = null
        when (status) {
            // Settled statuses show only the state text; both button ids stay 0, so the buttons
            // are hidden and their listeners cleared.
            Status.AGREE -> {
                stateRes =if ( direct == Direct.SEND) 2131886855 else 2131886121
            }
            Status.REFUSE -> {
                stateRes = if (direct == Direct.SEND) {
                    2131886860
                } else {
                    2131886746
                }
            }
            Status.REQUESTING -> {
                if (direct == Direct.SEND) {
                    rightRes = 2131886162
                    rightListener = View.OnClickListener {
                        cancelRequest(msg, uuid)
                    }
                } else {
                    leftRes = 2131886742
                    leftListener = View.OnClickListener {
                        refuseRequest(msg, uuid)
                    }
                    rightRes = 2131886115
                    rightListener = View.OnClickListener {
                        confirmAgree(msg, uuid)
                    }
                }
            }
            Status.CANCEL -> {
                direct == Direct.SEND
                stateRes = 2131886301
            }
            else -> return
        }
        setButtons(stateRes, leftRes, leftListener, rightRes, rightListener)

    }

    /**
     * The click is tracked before the dialog opens. The negative action only tracks, and the
     * positive action asks the activity to agree. A result of 0 marks the message AGREE and
     * redraws it, and any other code goes to handleResultCode.
     */
    private fun confirmAgree(msg: ChatMessage, uuid: String) {
        // This cast throws ClassCastException if the holder is used outside ChatActivity, and the
        // same holds for refuse and cancel.
        val activity = mActivity as ChatActivity
        val tracker = EventReporter.getInstance()
        val json = JSONObject()
        json.put("another_uid", ViewUtils.orEmpty(msg.getConversationId()))
        tracker.track("application_agreed_click", json)
        MessageDialog.Builder(activity)
            .setTitle(2131886115)
            .setMessage(2131886119)
            .setNegativeAction {
                val tracker = EventReporter.getInstance()
                val json = JSONObject()
                json.put("another_id", ViewUtils.orEmpty(msg.getConversationId()))
                tracker.track("application_agreed_cancel", json)
            }
            .setPositiveAction {
                activity.requestAgree(uuid, Action1 { code ->
                    if (code == 0) {
                        msg.putInt("status", Status.AGREE.id)
                        bindState(msg)
                        val tracker = EventReporter.getInstance()
                        val json = JSONObject()
                        json.put("fail_reason", code.toString())
                        json.put("another_uid", ViewUtils.orEmpty(msg.getConversationId()))
                        tracker.track("application_agreed_check", json)
                    } else {
                        handleResultCode(msg, code)
                    }
                })
            }
            .create()
            .show()
    }

    /**
     * Shows a loading dialog and sends a negative reply for this uuid. If the activity is no
     * longer alive, the callback does nothing, not even dismiss the dialog. Otherwise it dismisses
     * the dialog and, on 0, marks the message REFUSE and redraws it.
     */
    private fun refuseRequest(msg: ChatMessage, uuid: String) {
        val activity = mActivity as ChatActivity
        LoadingDialogHelper.show(activity)
        ApiTool.replySafeMode(mUser.uid, false, uuid, Action1 { code ->
            if (activity.isAlive()) {
                LoadingDialogHelper.dismiss(activity)
                if (code == 0) {
                    msg.putInt("status", Status.REFUSE.id)
                    bindState(msg)

                    val tracker = EventReporter.getInstance()
                    val json = JSONObject()
                    json.put("fail_reason", code.toString())
                    json.put("another_uid", ViewUtils.orEmpty(msg.getConversationId()))
                    tracker.track("application_rejected", json)

                } else {
                    handleResultCode(msg, code)
                }
            }
        })
    }

    /**
     * Withdraws this side's own request. The callback follows the same alive check and dialog
     * handling as refuseRequest, and on 0 marks the message CANCEL.
     */
    private fun cancelRequest(msg: ChatMessage, uuid: String) {
        val activity = mActivity as ChatActivity
        LoadingDialogHelper.show(activity)
        ApiTool.cancelSafeMode(mUser.uid, uuid, activity.add(Action1<Int> { code ->
            if (activity.isAlive()) {
                LoadingDialogHelper.dismiss(activity)
                if (code == 0) {
                    msg.putInt("status", Status.CANCEL.id)
                    bindState(msg)
                } else {
                    handleResultCode(msg, code)
                }

                // The cancel attempt is tracked whether it succeeded or not
                val tracker = EventReporter.getInstance()
                val json = JSONObject()
                json.put("fail_reason", code.toString())
                json.put("another_id", ViewUtils.orEmpty(msg.getConversationId()))
                tracker.track("private_mode_application_cancel", json)
            }
        }))
    }

    /**
     * Codes 20135, 20136 and 20137 set CANCEL, AGREE and REFUSE. For example, 20136 writes 2, so
     * bindState shows the agreed text with no buttons. Any other code leaves the status as it is,
     * but the message is still redrawn.
     */
    private fun handleResultCode(msg: ChatMessage, code: Int?) {
        when (code) {
            20135 -> msg.putInt("status", Status.CANCEL.id)
            20136 -> msg.putInt("status", Status.AGREE.id)
            20137 -> msg.putInt("status", Status.REFUSE.id)
        }
        bindState(msg)
    }

    // Applies status updates for the same request uuid; unregisters itself once the holder is gone
    class MessageListener(holder: RequestSafeModeViewHolder) : MessageDispatcher.MessageListener {

        /**
         * The holder is held weakly, so the dispatcher's hold on this listener does not keep the
         * holder or its activity alive.
         */
        val holderRef = WeakReference<RequestSafeModeViewHolder>(holder)

        /**
         * Only SafeMode messages whose uuid equals the bound message's uuid are applied. Their
         * status, or REQUESTING if absent, replaces the local one. For example, an incoming status
         * of 3 becomes CANCEL, which removes the sender's cancel button and shows the state text.
         */
        override fun onMessage(message: ChatMessage) {
            val holder = holderRef.get()
            if (holder == null) {
                EaseManager.getInstance(BaseApp.instance).dispatcher.removeListener(this)
                return
            }
            val msg = holder.message2
            val msgType = MessageUtils.getMsgType(message)
            if (msg == null || !MessageUtils.isSafeModeType(msgType)) {
                return
            }
            val uuid = message.getString("uuid", "")
            val localUuid = msg.getString("uuid", "")
            if (uuid != null && uuid == localUuid) {
                msg.putInt("status", message.getInt("status", Status.REQUESTING.id))

                holder.bindState(msg)
            }
        }
    }


    enum class Status(var id: Int) {
        REQUESTING(0), REFUSE(1), AGREE(2), CANCEL(3);

        companion object {
            /**
             * Scans the four values in order. Any unknown id, such as 7, falls back to REQUESTING,
             * so the message shows request buttons instead of failing.
             */
            fun fromId(id: Int): Status {
                for (status in values()) {
                    if (status.id == id) {
                        return status
                    }
                }
                return REQUESTING
            }
        }
    }
}
