/*
 * Renders image chat messages. On construction it reveals the image container, finds the image
 * view and an optional progress overlay, and wires a tap that opens the picture viewer for
 * whichever message is currently bound. bind rejects non-image types, sizes the image view from
 * the message's stored width and height, and then loads the picture with Glide, center-cropped
 * with rounded corners. showProgress hides the progress view it is given and uses this holder's
 * own overlay and percent label instead.
 */
package app.chat.holder

import account.EventReporter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.MessageUtils
import chat.ChatMessage
import chat.FileMessage
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.ui.chat.PictureViewActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import views.ViewUtils
import java.util.Locale
import util.MathUtils

class ImageMessageViewHolder(activity: FragmentActivity, itemView: View) : BaseMessageViewHolder(activity, itemView) {

    val imageView: ImageView
    val progressView2: View?
    val progressText2: TextView?

    var currentMessage: ChatMessage? = null

    init {
        val layout = itemView.findViewById<View>(R.id.image_layout)!!
        ViewUtils.show(layout)
        imageView = layout.findViewById(R.id.image)!!
        progressView2 = layout.findViewById(R.id.progress_view)
        progressText2 = progressView2?.findViewById(R.id.progress_text)
        imageView.setOnClickListener {
            // The listener reads currentMessage at tap time, so it acts on the message bound most
            // recently; it does nothing before the first bind, and only a FileMessage opens the
            // viewer.
            currentMessage?.let {
                if (it is FileMessage) {
                    val uri = it.imageUri()
                    PictureViewActivity.start(mActivity, false, true, ViewUtils.toUid(it.conversationId), uri.toString())
                    // mUser is read once into a local, so the null check and the uid read use the
                    // same value.
                    val user = mUser
                    if (user != null) {
                        EventReporter.getInstance().trackPhotoClick(user.uid, 1)
                    }
                }
            }

        }
    }

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        currentMessage = message
        val context = itemView.context
        // The adapter must send only image-type messages here, or bind throws.
        if (!MessageUtils.isImageType(MessageUtils.getMsgType(message))) {
            throw IllegalArgumentException("ImageMessageViewHolder can't use non image or (safe mode)gif type msg")
        }
        if (message is FileMessage) {
            val width = message.getInt("width", 1)
            val height = message.getInt("height", 1)
            // A missing key already defaults to 1; a stored 0 is also replaced by 1, so the
            // division below never divides by zero.
            val ww = if (width == 0) 1 else width
            val hh = if (height == 0) 1 else height
            // The height in dp keeps the aspect ratio for a 240-wide box and is clamped to
            // 120..240 using integer math, e.g. 800x600 gives 180, 400x1200 gives 720 and then
            // 240, and 1000x200 gives 48 and then 120.
            var h = hh * 240 / ww
            h = MathUtils.atLeast(h, 120)
            h = MathUtils.atMost(h, 240)
            val params = imageView.layoutParams
            params.height = AppUtils.dp2px(imageView.context, h.toFloat())
            imageView.requestLayout()

            val options = RequestOptions()
            val radius = AppUtils.dp2px(context, 8f)
            Glide.with(context)
                .asBitmap()
                .load(message.imageUri())
                .placeholder(R.drawable.native_ad_image_big_bg)
                .apply((options.transform(CenterCrop(), RoundedCorners(radius))))
                .into(imageView)
        }
    }

    override fun showProgress(view: View?, visible: Boolean, progress: Int) {
        // The passed view is hidden on every call, whatever visible is.
        view?.let {
            ViewUtils.hide(it)
        }
        progressView2?.let {
            ViewUtils.setVisible(it, visible)
        }
        // Locale.ENGLISH gives Western digits, so a progress of 42 shows "42%"; the text is
        // updated even while the overlay is hidden.
        progressText2?.run {
            setText(String.format(Locale.ENGLISH, "%d%%", progress))
        }
    }
}
