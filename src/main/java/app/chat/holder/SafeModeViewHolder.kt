/*
 * Shows a safe-mode notice: safe_mode 0 gives the close tip, and any other value, including a
 * missing key read as -1, gives the open tip.
 */
package app.chat.holder

import adapter.ChatAdapter.BaseViewHolder
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import chat.ChatMessage
import com.lorrelix.social.arab.R

class SafeModeViewHolder (activity: FragmentActivity, itemView: View) : BaseViewHolder(activity, itemView) {


    val safeModeText = itemView.findViewById<TextView>(R.id.safe_mode_text)


    override fun bind(message: ChatMessage, previousMessage: ChatMessage?, nextMessage: ChatMessage?) {
        super.bind(message, previousMessage, nextMessage)
        val mode = message.getInt("safe_mode", -1)
        safeModeText.setText(if (mode == 0) R.string.msg_close_safe_mode_tips else R.string.msg_open_safe_mode_tips)
    }
}
