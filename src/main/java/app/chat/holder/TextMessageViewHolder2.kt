/*
 * Renders call-record entries in the chat. init reveals the status layout and finds the icon, safe
 * icon and status text. bind accepts only the not-connected, with-duration or canceled call types
 * and writes matching text. For received calls it also tints the text and icon, and for safe-mode
 * messages it shows the safe icon. showProgress only hides the progress view it is given.
 */
package app.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.chat.MessageUtils
import chat.ChatMessage
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.im.Direct
import views.ViewUtils

class TextMessageViewHolder2(activity: FragmentActivity, itemView: View) : BaseMessageViewHolder(activity, itemView) {

    val statusText: TextView
    val icon: ImageView
    val safeIcon: ImageView

    init {
        val layout = itemView.findViewById<View>(R.id.status_layout)!!
        ViewUtils.show(layout)
        icon = layout.findViewById(R.id.icon)!!
        safeIcon = layout.findViewById(R.id.safe_icon)!!
        statusText = layout.findViewById(R.id.phone_call)!!
    }

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        val msgType = MessageUtils.getMsgType(message)
        // Any other message type throws, so the adapter must send only these three call types
        // here.
        if (!MessageUtils.isCallNotConnected(msgType) && !MessageUtils.isCallWithDuration(msgType) && !MessageUtils.isCallCanceled(msgType)) {
            throw IllegalArgumentException("TextMessageViewHolder can't use non text type msg")
        }
        if (MessageUtils.isCallNotConnected(msgType)) {
            statusText.setText(
                if (message.direct == Direct.RECEIVE)
                    R.string.voice_call_received_text
                else R.string.voice_call_dialed_text
            )
        } else if (MessageUtils.isCallWithDuration(msgType)) {
            // The duration is in seconds and is split into minutes and seconds, e.g. 125 becomes 2
            // and 5 in the formatted string.
            val second = message.getInt("duration", 0)
            val msg = BaseApp.sApp.getString(R.string.voice_call_talked_text, second / 60, second % 60)
            statusText.text = msg
        } else if (MessageUtils.isCallCanceled(msgType)) {
            statusText.setText(R.string.voice_call_canceled_text)
        }
        if (message.direct == Direct.RECEIVE) {
            // isVideo is true only for the not-connected type, so received with-duration and
            // canceled calls get the voice color.
            val isVideo = MessageUtils.isCallNotConnected(msgType)
            @ColorRes val colorId = if (isVideo) R.color.voice_call_text_color_received_video else R.color.voice_call_text_color_received_voice
            val context = statusText.context
            val color = ContextCompat.getColor(context, colorId)
            statusText.setTextColor(color)
            icon.setColorFilter(color)
        }
        ViewUtils.setVisible(safeIcon, MessageUtils.isSafeModeMessage(message))
    }

    override fun showProgress(view: View?, visible: Boolean, progress: Int) {
        // No progress is shown for these rows; the given view is just hidden.
        view?.let {
            ViewUtils.hide(it)
        }
    }
}
