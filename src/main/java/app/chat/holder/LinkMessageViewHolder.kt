/*
 * Shows link and URL messages in a tappable card. The constructor reveals the card and underlines
 * the content text. bind runs the base binding, clears the old click listener, fills title and
 * content by message type, and sets a click handler only when the target is non-empty. Link
 * messages open in WebViewActivity. URL messages starting with the app scheme go to openSchemeUrl
 * and all others to WebViewActivity, and each click reports the link.
 */
package app.chat.holder

import account.EventReporter
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.MessageUtils
import chat.ChatMessage
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.ui.web.WebViewActivity
import com.lorrelix.social.arab.utils.AppUtils2
import views.ViewUtils

class LinkMessageViewHolder(activity: FragmentActivity, itemView: View) : BaseMessageViewHolder(activity, itemView) {

    val titleView: TextView
    val contentView: TextView
    val linkContainer: View

    init {
        val view = itemView.findViewById<View>(2131362706)
        ViewUtils.show(view)
        titleView = view.findViewById(2131362717)
        contentView = view.findViewById(2131362716)
        linkContainer = view
        // Assigning flags replaces the paint's flags with just the underline flag.
        contentView.paint.apply { 
            flags = Paint.UNDERLINE_TEXT_FLAG
        }
    }

    override fun bind(
        message: ChatMessage,
        account: AccountInfo,
        user: AccountInfo
    ) {
        super.bind(message, account, user)
        
        // Cleared first, so a recycled row whose new message has no target, or another type, does
        // not keep the previous message's click.
        linkContainer.setOnClickListener(null)
        
        val msgType = MessageUtils.getMsgType(message)
        if (MessageUtils.isLinkType(msgType)) {
            // Missing keys fall back to the given default, and without a link no click handler is
            // set.
            val linkTitle = message.getString("link_title", "")
            val linkUrl = message.getString("link", "")
            
            titleView.text = linkTitle
            contentView.text = linkUrl

            if (!linkUrl.isNullOrEmpty()) {
                linkContainer.setOnClickListener {
                    WebViewActivity.start(mActivity, linkUrl, linkTitle)
                    EventReporter.getInstance().trackMessageLinkClick(linkUrl)
                }
            }
        } else if (MessageUtils.isUrlType(msgType)) {
            val urlTitle = message.getString("url_title", "")
            val url = message.getString("url", "")
            
            // The roles are swapped compared with link messages: the URL title goes in the
            // underlined content view and the message text goes in the title view.
            contentView.text = urlTitle
            titleView.text = message.content
            
            if (!url.isNullOrEmpty()) {
                linkContainer.setOnClickListener {
                    // Scheme URLs open inside the app. If that throws, the error is swallowed and
                    // the official-message report is skipped, but the link report below still
                    // runs.
                    if (url.startsWith("sawa://open")) {
                        try {
                            AppUtils2.openSchemeUrl(mActivity, url)
                            EventReporter.getInstance().trackOfficialMessageClick(urlTitle)
                        } catch (e: Exception) {
                            // 忽略跳转失败
                        }
                    } else {
                        WebViewActivity.start(mActivity, url, urlTitle)
                    }
                    EventReporter.getInstance().trackMessageLinkClick(url)
                }
            }
        }
    }
}
