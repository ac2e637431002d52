package chat

import com.lorrelix.social.im.Channel

/** Hears how a chat login goes: each status change, or an error with the channel's code. */
interface ChatStatusListener {
    fun onError(channel: Channel, code: Int, message: String)

    fun onStatusChanged(channel: Channel, status: String)
}
