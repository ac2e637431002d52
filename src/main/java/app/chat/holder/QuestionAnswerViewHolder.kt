/*
 * Shows a question card from another user and lets the local account answer it in a full-screen
 * popup. bind fills in the title, the question and both avatars, then picks one of two states:
 * unanswered (mask, add button and tips) when receive_answer is empty, or answered (both answers
 * shown) otherwise. The add button logs a click and opens showAnswerPopup, which builds the popup,
 * watches the input and hands sending and cancelling to companion functions. On a successful reply
 * onSendClick stores the answer in the message, sends a notice message to the other user, and then
 * rebinds the holder and closes the popup.
 */
package app.chat.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import account.AccountManager
import account.AnalyticsTracker
import account.EventReporter
import adapter.ChatAdapter.BaseViewHolder
import androidx.fragment.app.FragmentActivity
import app.chat.EaseManager
import chat.ChatMessage
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.getDisplayName
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.base.Release
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import org.json.JSONObject
import views.ViewUtils

class QuestionAnswerViewHolder(activity: FragmentActivity, view: View) : BaseViewHolder(activity, view) {
    val title = itemView.findViewById<TextView>(R.id.title)
    val question: TextView = itemView.findViewById(R.id.question)
    val userIcon = itemView.findViewById<ImageView>(R.id.user_icon)
    val sendAnswer = itemView.findViewById<TextView>(R.id.send_answer_text)
    val sendAnswerMask = itemView.findViewById<ImageView>(R.id.send_answer_mask)
    val accountIcon = itemView.findViewById<ImageView>(R.id.icon2)
    val receiveAnswer = itemView.findViewById<TextView>(R.id.receive_answer_text)
    val addAnswer = itemView.findViewById<TextView>(R.id.add_answer_btn)
    val answerTips = itemView.findViewById<TextView>(R.id.tips)

    /**
     * Set on each bind; onSendClick compares it with the message the reply was for, so a recycled
     * holder now showing another message is not touched by a late reply.
     */
    var currentMessage: ChatMessage? = null

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        currentMessage = message
        // The local sendAnswer and receiveAnswer strings shadow the view fields of the same names,
        // which is why the views are reached through this below; question_id defaults to 0.
        val questionId = message.getInt("question_id", 0)
        val sendAnswer = message.getString("send_answer", "")
        val receiveAnswer = message.getString("receive_answer", "")


        title.text = BaseApp.sApp.getString(R.string.alert_other_answer_question, user.getDisplayName())
        // The question text is read from content, here and in the popup.
        question.text = message.content
        Glide.with(BaseApp.sApp)
            .load(user.icon)
            .into(userIcon)
        Glide.with(BaseApp.sApp)
            .load(account.icon)
            .into(accountIcon)


        // A missing or empty receive_answer means unanswered; sendAnswer is made invisible rather
        // than hidden so its space stays under the mask.
        if (receiveAnswer.isNullOrEmpty()) {
            ViewUtils.makeInvisible(this.sendAnswer)
            ViewUtils.show(sendAnswerMask)
            ViewUtils.show(addAnswer)
            ViewUtils.hide(this.receiveAnswer)
            ViewUtils.show(answerTips)
            // The listener captures the message bound now and is set again on every bind.
            addAnswer.setOnClickListener {
                val json = JSONObject()
                json.put("another_id", ViewUtils.toUid(message.conversationId))
                json.put("question_id", questionId)
                EventReporter.getInstance().track("click_answer_question", json)
                showAnswerPopup(message)
            }
        } else {
            this.sendAnswer.text = sendAnswer
            this.receiveAnswer.text = receiveAnswer
            ViewUtils.show(this.sendAnswer)
            ViewUtils.hide(sendAnswerMask)
            ViewUtils.hide(addAnswer)
            // Cleared so that a holder reused from the unanswered state keeps no handler tied to
            // an earlier message.
            addAnswer.setOnClickListener(null)
            ViewUtils.show(this.receiveAnswer)
            ViewUtils.hide(answerTips)
        }
    }

    /**
     * The popup is focusable so the input can take the keyboard, and it ignores touches outside,
     * so only cancel or a successful send closes it; the content is inflated without a parent,
     * hence the suppression.
     */
    @SuppressLint("InflateParams")
    fun showAnswerPopup(message: ChatMessage) {
        val popup = BasePopupWindow(mActivity)
        popup.isFocusable = true
        popup.setDimBackground(false)
        popup.isClippingEnabled = false
        popup.isOutsideTouchable = false
        popup.width = ViewGroup.LayoutParams.MATCH_PARENT
        popup.height = ViewGroup.LayoutParams.MATCH_PARENT
        popup.setAnimationStyle(2131951936)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.contentView = mActivity.layoutInflater.inflate(R.layout.chat_answer_question_popup, null, false)
        val contentView = popup.contentView

        val question = contentView.findViewById<TextView>(R.id.question)
        question.text = message.content
        val title = contentView.findViewById<TextView>(R.id.title)
        title.text = BaseApp.sApp.getString(R.string.alert_other_answer_question, mUser.getDisplayName())
        val cancel = contentView.findViewById<ImageView>(R.id.cancel)
        cancel.setOnClickListener {
            onCancelClick(popup, message, it)
        }
        val send = contentView.findViewById<ImageView>(R.id.send_button)
        val sendProgress = contentView.findViewById<ProgressBar>(R.id.progress_bar)
        val inputEdit = contentView.findViewById<EditText>(R.id.edit_text)
        // The focus call is posted to run 300 ms later, after showAtLocation below has put the
        // popup on screen.
        inputEdit.postDelayed({ focusInput(inputEdit) }, 300L)
        inputEdit.addTextChangedListener(AnswerInputWatcher(inputEdit, send))
        send.setOnClickListener {
            onSendClick(inputEdit, send, sendProgress, message, this, popup, it)
        }
        popup.showAtLocation(mActivity.findViewById<View>(android.R.id.content),
            Gravity.CENTER, 0, 0)
    }

    private fun focusInput(input: EditText) {
        input.requestFocus()
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (imm is InputMethodManager) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Marks the send button selected while the input is not empty; at 20 or more characters it
     * shows a toast on every change without cutting the text, e.g. typing 22 characters shows it
     * at the 20th, 21st and 22nd.
     */
    private class AnswerInputWatcher(private val input: EditText,
        private val sendView: ImageView) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            val content = input.text
            val count = content?.toString()?.length ?: 0
            sendView.isSelected = count > 0
            if (count >= 20) {
                AppUtils.showLongToast(BaseApp.sApp, R.string.question_answer_alert)
            }
        }
    }


    /**
     * These functions get everything through their parameters, including the holder, which is
     * passed explicitly.
     */
    companion object {
        private fun onSendClick(inputEdit: EditText, send: ImageView, sendProgress: ProgressBar,
                                message: ChatMessage, holder: QuestionAnswerViewHolder, popup: BasePopupWindow, view: View) {
            val content = inputEdit.text?.toString()
            // An empty input is ignored; whitespace-only text is still sent.
            if (!content.isNullOrEmpty()) {
                // The send button stays hidden behind the spinner until the callback runs, which
                // blocks repeated taps.
                ViewUtils.hide(send)
                ViewUtils.show(sendProgress)
                val questionId = message.getInt("question_id", 0)
                // A missing uuid is sent as an empty string, both in the reply and in the notice
                // message.
                val uuid = message.getString("uuid", null) ?: ""
                ApiTool.replyGreatQuestion(
                    ViewUtils.toUid(message.conversationId),
                    questionId,
                    content,
                    uuid, (holder.mActivity as Release).add(WeakConsumer<Int> {
                        // Result 0 is treated as success: the answer is written into the message
                        // so that a rebind shows the answered state.
                        if (it == 0) {
                            message.putString("receive_answer", content)
                            // The flag is keyed by account uid and set before tracking, so the
                            // event fires once per account; sex 1 picks the male event name and
                            // any other value the female one.
                            val key =
                                "first_answer_question_" + AccountManager.getInstance().uid
                            if (!AppUtils2.getBooleanPref(key, false)) {
                                AppUtils2.putBooleanPref(key, true)
                                val event =
                                    if (AccountManager.getInstance().sex == 1) "answer_random_question_male" else "answer_random_question_female"
                                AnalyticsTracker.getInstance().track(event)
                            }
                            val json = JSONObject()
                            json.put("question_id", questionId)
                            json.put("another_id", ViewUtils.toUid(message.conversationId))
                            EventReporter.getInstance().track("answer_question_succ", json)
                            // let the other user know the question was answered
                            val easeManager = EaseManager.getInstance(BaseApp.sApp)
                            // The notice is created as a safe image message, marked type 1004 and
                            // carries the uuid and the answer text.
                            val msg: ChatMessage = easeManager.createSafeImageMessage(ViewUtils.toUid(message.conversationId))
                            msg.putInt("type", 1004)
                            msg.putString("uuid", uuid)
                            msg.putString("receive_answer", content)
                            easeManager.sendMessage(msg)
                        }
                        // The message and analytics updates above run regardless, but views change
                        // only while the popup is open and the holder is still bound to this
                        // message.
                        if (popup.isShowing && holder.currentMessage == message) {
                            ViewUtils.show(send)
                            ViewUtils.hide(sendProgress)
                            if (it == 0) {
                                holder.bind(message, holder.mAccount, holder.mUser)
                                popup.dismiss()
                            } else if (it == 10005) {
                                AppUtils.showLongToast(BaseApp.sApp, R.string.question_expired)
                            }
                        }
                    })
                )
            }
        }

        /**
         * Dismisses first, then logs the cancel with the same ids as the click event.
         */
        private fun onCancelClick(popup: BasePopupWindow, message: ChatMessage, view: View) {
            popup.dismiss()
            val json = JSONObject()
            json.put("another_id", ViewUtils.toUid(message.conversationId))
            json.put("question_id", message.getInt("question_id", 0))
            EventReporter.getInstance().track("answer_question_cancel", json)
        }
    }
}
