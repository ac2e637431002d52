/*
 * Gives image messages a URI that depends on direction: the local file for sent messages and the
 * parsed remote URL for received ones. The URI's string form also serves as the content.
 */
package app.message

import android.net.Uri
import chat.FileMessage
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.lorrelix.social.im.Direct

internal class ImageMessage(message: EMMessage) : BaseMessage(message), FileMessage {

    override fun imageUri(): Uri {
        // A body that is not an image body yields Uri.EMPTY, which avoids a failing cast for
        // wrapped messages of another shape.
        if (getMessage().body is EMImageMessageBody) {
            val body: EMImageMessageBody = getMessage().body as EMImageMessageBody
            return when (direct) {
                Direct.SEND -> {
                    body.localUri ?: Uri.EMPTY
                }
                Direct.RECEIVE -> {
                    Uri.parse(body.remoteUrl) ?: Uri.EMPTY
                }
            }
        } else {
            return Uri.EMPTY
        }
    }

    /**
     * Uses the URI string as the content, which is "" for Uri.EMPTY.
     */
    override fun getContent() = imageUri().toString()

}
