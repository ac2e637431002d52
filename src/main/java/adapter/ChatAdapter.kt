/*
 * Shows the messages list in a RecyclerView. The screen supplies the view-type function and the
 * row factory, so the adapter only counts rows, asks for types and binds. Each bind sets the
 * holder's account and peer, then calls both bind overloads: first with the neighbouring messages,
 * then with account and peer. The adapter itself never calls notify after messages changes.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import chat.ChatMessage
import com.lorrelix.social.arab.api.AccountInfo

/** The chat screen's message list: rows made by the screen's factory, each bound to its message, the account and the peer. */
class ChatAdapter(
    private val account: AccountInfo,
    private val user: AccountInfo,
    private val viewType: (ChatMessage) -> Int,
    private val createRow: (ViewGroup, Int) -> BaseViewHolder
) : RecyclerView.Adapter<ChatAdapter.BaseViewHolder>() {

    val messages = ArrayList<ChatMessage>()

    abstract class BaseViewHolder(@JvmField val mActivity: FragmentActivity, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var mAccount: AccountInfo
        lateinit var mUser: AccountInfo
        var previousMessage: ChatMessage? = null

        // The base version keeps only previousMessage, so an override that skips super leaves it
        // stale.
        open fun bind(message: ChatMessage, previousMessage: ChatMessage?, nextMessage: ChatMessage?) {
            this.previousMessage = previousMessage
        }

        open fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {}
    }

    override fun getItemCount() = messages.size

    override fun getItemViewType(position: Int) = viewType(messages[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createRow(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.mAccount = account
        holder.mUser = user
        // getOrNull gives null neighbours at the ends: at position 0 previous is null, and at the
        // last position next is null.
        holder.bind(messages[position], messages.getOrNull(position - 1), messages.getOrNull(position + 1))
        holder.bind(messages[position], account, user)
    }
}
