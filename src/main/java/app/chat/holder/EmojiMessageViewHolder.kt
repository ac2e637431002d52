/*
 * Shows emoji messages as an image on top of the shared row behavior. The constructor reveals the
 * emoji container and takes the image and the safe-mode icon from it. bind runs the base binding
 * first; only for GIF-typed messages does it then load the emoji_url animation at its original
 * size and show the safe icon for safe-mode messages. This row never shows progress.
 */
package app.chat.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.chat.MessageUtils
import chat.ChatMessage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import views.ViewUtils

/**
 * A null activity fails at construction through the non-null assertion.
 */
class EmojiMessageViewHolder(val activity: FragmentActivity?, itemView: View) : BaseMessageViewHolder(
    activity!!, itemView
) {
    val emojiView: ImageView = itemView.findViewById<View>(2131362702).also {
        ViewUtils.show(it)
    }.findViewById(R.id.icon)
    val safeIcon: ImageView = itemView.findViewById<View>(2131362702).findViewById(2131362565)

    @SuppressLint("RtlHardcoded")
    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        val msgType: Int = MessageUtils.getMsgType(message)
        val emojiUrl = message.getString("emoji_url", "")
        if (MessageUtils.isGifType(msgType)) {
            Glide.with(emojiView.context)
                .asGif().load(emojiUrl)
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(emojiView)
            ViewUtils.setVisible(safeIcon, MessageUtils.isSafeModeMessage(message))
        }
    }

    /**
     * Hides the progress view whatever visible says, and leaves the percentage text as it is.
     */
    override fun showProgress(view: View?, visible: Boolean, progress: Int) {
        if (view != null) {
            ViewUtils.hide(view);
        }
    }
}
