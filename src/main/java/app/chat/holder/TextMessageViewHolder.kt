/*
 * Shows text messages in the shared row. bind runs the base binding. Text and safe-mode text types
 * then get normal style, the message content, and a safe icon when the message is in safe mode.
 * Any other type gets bold style, a fixed string resource and a hidden safe icon, and this row
 * never shows progress.
 */
package app.chat.holder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.MessageUtils
import chat.ChatMessage
import com.lorrelix.social.arab.api.AccountInfo
import views.ViewUtils

class TextMessageViewHolder(activity: FragmentActivity?, itemView: View) : BaseMessageViewHolder(activity!!, itemView) {
    val textView: TextView = itemView.findViewById<View>(2131362707).also {
        ViewUtils.show(it)
    }.findViewById(2131362760)
    val safeIcon: ImageView = itemView.findViewById<View>(2131362707).findViewById(2131362565)

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)


        val msgType: Int = MessageUtils.getMsgType(message)
        if (MessageUtils.isTextType(msgType) || MessageUtils.isSafeModeTextType(msgType)) {
            // Typeface.create with NORMAL rebuilds a regular face, which undoes the bold set by
            // the other branch when the row is recycled.
            textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL), Typeface.NORMAL);
            textView.text = message.content
            ViewUtils.setVisible(safeIcon, MessageUtils.isSafeModeMessage(message))
        } else {
            textView.setTypeface(textView.typeface, Typeface.BOLD);
            textView.setText(2131886608)
            ViewUtils.hide(safeIcon)
        }
        // Asks for a new layout pass, since the new text and style can change the row's size.
        textView.requestLayout()
    }

    override fun showProgress(view: View?, visible: Boolean, progress: Int) {
        if (view != null) {
            ViewUtils.hide(view);
        }
    }
}
