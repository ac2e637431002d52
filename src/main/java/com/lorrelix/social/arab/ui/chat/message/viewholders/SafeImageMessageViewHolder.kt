/*
 * Binds a chat row for a view-limited image message (type 32 in the code) that this row lets the
 * receiver open at most twice. bind checks the type, draws the read state, replaces the
 * ReadStateListener for outgoing messages and loads the thumbnail, which is blurred on the
 * receiving side. On the receiver, a click set up in bindState calls updateState. That advances
 * the state on the stored message, sends a reply carrying the new state and the original ids, and
 * opens the viewer. On the sender, ReadStateListener matches those replies against currentMessage,
 * copies their state and redraws, so both sides share one state string under the "state" key.
 */
package com.lorrelix.social.arab.ui.chat.message.viewholders

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.ui.chat.PictureViewActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.im.Direct

import views.ViewUtils

import app.arab.widget.BlurTransformation
import app.chat.EaseManager
import app.chat.MessageDispatcher
import app.chat.MessageUtils
import app.chat.holder.BaseMessageViewHolder
import account.EventReporter
import chat.ChatMessage
import chat.SyncState

import java.io.File
import java.lang.ref.WeakReference

class SafeImageMessageViewHolder(activity: FragmentActivity, itemView: View) : BaseMessageViewHolder(activity, itemView) {

    /**
     * A safe image message (type 32) has 3 states
     * [UNREAD] the receiver has not opened the image yet
     * [READ] the receiver has opened the image once
     * [READ_AGAIN] the receiver has opened the image again
     */
    enum class State {
        UNREAD,
        READ,
        READ_AGAIN;
    }

    /**
     * Nullable because the lookup in init may find no view, so every use goes through a safe call.
     */
    private val stateIcon: ImageView?
    private val stateText: TextView
    private val imageView: ImageView
    /**
     * Message last passed to bind. bindState, updateState, updateStatusIcon and the listener all
     * read it, and each returns early while it is null.
     */
    private var currentMessage: ChatMessage? = null
    /**
     * Kept so the next bind can unregister this listener before it registers another.
     */
    private var readStateListener: ReadStateListener? = null

    init {
        // ViewUtils.initView runs on the image container, and the three child views are then
        // looked up inside that same container rather than in the whole row.
        ViewUtils.initView(itemView.findViewById(2131362705))
        with(itemView.findViewById<View>(2131362705)) {
            stateText = findViewById(R.id.state)
            imageView = findViewById(R.id.image)
            stateIcon = findViewById(R.id.state_icon)
        }
    }

    override fun markAsRead(message: ChatMessage?) {
        // read state is tracked through [State], so nothing to do here.
    }

    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)

        currentMessage = message
        val msgType = MessageUtils.getMsgType(message)
        // Any other message type is rejected with an exception rather than drawn as this row.
        if (!MessageUtils.isSafeModeImageType(msgType)) {
            throw IllegalArgumentException("SafeModeMessageViewHolder can't use non safe mode image type msg")
        }

        bindState()

        // Without this, a recycled holder would keep its old listener registered and add one more
        // on every bind.
        readStateListener?.also {
            EaseManager.getInstance(BaseApp.sApp).dispatcher.removeListener(it)
        }
        readStateListener = null

        // Only the sender waits for read replies. Once the state is READ_AGAIN, the receiver's row
        // offers no further click, so no listener is added.
        if (message.direct == Direct.SEND && getState(message) != State.READ_AGAIN) {
            val listener = ReadStateListener(
                this
            )
            readStateListener = listener
            EaseManager.getInstance(BaseApp.sApp).dispatcher.addReceiveListener(
                user.uid,
                listener
            )
        }

        loadImage(message)
    }

    /**
     * The show and progress arguments are ignored, and the view is only passed to
     * ViewUtils.resetView.
     */
    override fun showProgress(view: View?, show: Boolean, progress: Int) {
        view?.also {
            ViewUtils.resetView(it)
        }
    }

    override fun updateStatusIcon(status: SyncState) {
        // The icon is enabled only for messages MessageUtils reports as safe mode while the status
        // is Cancelled, Idle or Failed, and it is disabled for any other status.
        currentMessage?.also { msg ->
            stateIcon?.also { icon ->
                ViewUtils.setEnabledState(
                    icon, MessageUtils.isSafeModeMessage(msg) && arrayOf(
                        SyncState.Cancelled,
                        SyncState.Idle,
                        SyncState.Failed
                    ).contains(status)
                )
            }
        }
    }

    /** update state flow :
     * 1) current state -> listener onMessage -> notify holder
     * 2) click to change state -> update [currentMessage] and put [State] change into next [ChatMessage] send.
     * */
    private class ReadStateListener(holder: SafeImageMessageViewHolder) : MessageDispatcher.MessageListener {
        /**
         * Held weakly so a registered listener does not keep a discarded holder alive.
         */
        private val holderRef = WeakReference<SafeImageMessageViewHolder>(holder)
        override fun onMessage(message: ChatMessage) {
            val holder = holderRef.get()
            if (holder == null) {
                // Once the holder has been collected, the listener unregisters itself on the next
                // message it sees.
                EaseManager.getInstance(BaseApp.sApp).dispatcher.removeListener(this)
            } else {
                val replyHolder = holder.currentMessage
                if (MessageUtils.isType32(MessageUtils.getMsgType(message)) && replyHolder != null) {
                    val replyState = message.getString("state", "")
                    // A reply without a state value carries nothing to apply.
                    if (TextUtils.isEmpty(replyState)) return
                    val holderMsgId = replyHolder.msgId
                    val holderImageId = replyHolder.getString("custom_image_msg_id", "")

                    val replyMsgId = message.getString("reply_msg_id", "")
                    val replyImageId = message.getString("reply_custom_image_msg_id", "")
                    // A reply matches either through the message id it echoes or through the
                    // custom image id.
                    if (TextUtils.equals(
                            holderMsgId,
                            replyMsgId
                        ) || (!TextUtils.isEmpty(replyImageId) && replyImageId == holderImageId)
                    ) {
                        // Writing the peer's state onto the local message lets getState and later
                        // binds read it before the redraw.
                        replyHolder.putString("state", replyState)
                        holder.bindState()
                    }
                }
            }
        }
    }

    private fun loadImage(message: ChatMessage) {
        val context = imageView.context

        var width = message.getInt("width", 1)
        var height = message.getInt("height", 1)
        imageView.layoutParams.apply {
            val maxHeight = 240
            val minHeight = 120
            // Height is scaled from the image ratio with integer division and clamped to 120 to
            // 240 dp. For example, 1080x1920 gives 1920*240/1080 = 426, which is capped to 240;
            // 1920x1080 gives 135, which is kept; 1000x400 gives 96, which is raised to 120.
            this.height = AppUtils.dp2px(
                context,
                (height * maxHeight / width).coerceAtLeast(minHeight)
                    .coerceAtMost(maxHeight).toFloat()
            )
        }
        imageView.requestLayout()

        // The corners are applied after CenterCrop in both branches, so the rounding follows the
        // cropped bounds.
        val cornerTransform = RoundedCorners(AppUtils.dp2px(imageView.context, 8f))
        val options = RequestOptions()
        // Loading with the application context means the request is not tied to the activity's
        // lifecycle.
        Glide.with(BaseApp.sApp)
            .asBitmap()
            .load(getImageUri(message))
            .error(R.drawable.svg_thumb_error_v)
            .apply(
                if (message.direct == Direct.SEND) {
                    options.transforms(CenterCrop(), cornerTransform)
                } else {
                    // Only received images get BlurTransformation, so the receiver sees a blurred
                    // thumbnail while the sender sees it sharp.
                    options.transforms(
                        BlurTransformation(BaseApp.sApp, 25, 10),
                        CenterCrop(), cornerTransform
                    )
                }
            )
            .into(imageView)
    }

    /**
     * Reached only from the receiver's click listeners with UNREAD or READ. READ_AGAIN would
     * throw, and bindState sets no listener in that state.
     */
    private fun updateState(state: State) {
        val message = currentMessage ?: return
        val imageUrl = message.getString("image_url", "")
        // Without a remote image_url the viewer has nothing to open, so the click does nothing.
        if (TextUtils.isEmpty(imageUrl)) return
        EaseManager.getInstance(BaseApp.sApp).also {
            val targetId = mUser.uid
            // The reply carries both the original msgId and the custom image id, so
            // ReadStateListener on the sender can match by either one.
            val msg = it.createSafeImageMessage(targetId).apply {
                putInt("type", 32)
                putString("reply_msg_id", message.msgId)
                putString("reply_custom_image_msg_id", message.getString("custom_image_msg_id", ""))
            }
            // determine next [State] by current state
            val nextState = when (state) {
                State.UNREAD -> State.READ
                State.READ -> State.READ_AGAIN
                else -> throw IllegalArgumentException("error state:$state")
            }

            // The local message is updated before bindState so the redraw shows the new state at
            // once, and the same string travels in the reply.
            message.putString("state", nextState.name)
            msg.putString("state", nextState.name)

            bindState()
            it.sendMessage(msg)
            EaseManager.getInstance(BaseApp.sApp).purgeUnsafeMessage(message)
            PictureViewActivity.start(mActivity, true, false, targetId, imageUrl)
            EventReporter.getInstance().trackPrivatePhotoClick(targetId)
            // Reports 1 for a first view and 2 for a second, based on the state before the click.
            EventReporter.getInstance().trackPhotoClick(
                targetId, if (state == State.UNREAD) {
                    1
                } else 2
            )
        }
    }

    private fun bindState() {
        val message = currentMessage ?: return
        val direct = message.direct
        val state = getState(message)

        // Cleared first so a recycled row never keeps a listener from its previous message. The
        // receiver's READ_AGAIN case relies on this to end with no listener.
        imageView.setOnClickListener(null)
        if (direct == Direct.SEND) {
            // The sender can reopen its own image any number of times, using the local original
            // file if it still exists.
            imageView.setOnClickListener {
                PictureViewActivity.start(
                    mActivity,
                    false,
                    false,
                    ViewUtils.parseInt(message.conversationId),
                    getImageUri(message).toString()
                )
            }
            when (state) {
                State.UNREAD -> {
                    stateText.setText(R.string.chat_tip_click_image_to_view)
                    stateIcon?.setImageResource(R.drawable.chat_icon_eye_blue)
                }

                State.READ -> {
                    stateText.setText(R.string.chat_tip_you_viewed)
                    stateIcon?.setImageResource(R.drawable.chat_icon_eye_white)
                }

                State.READ_AGAIN -> {
                    stateText.setText(R.string.chat_tip_you_viewed_private_image_again)
                    stateIcon?.setImageResource(R.drawable.chat_icon_revisit_white)
                }
            }
        }
        if (direct == Direct.RECEIVE) {
            // UNREAD and READ each show their tip and get a listener that advances the state by
            // one step.
            val listener: OnClickListener = when (state) {
                State.UNREAD -> {
                    stateText.setText(R.string.type32_click_picture_to_view)
                    OnClickListener {
                        updateState(State.UNREAD)
                    }
                }

                State.READ -> {
                    stateText.setText(R.string.chat_tip_view_again)
                    OnClickListener {
                        updateState(State.READ)
                    }
                }

                State.READ_AGAIN -> {
                    stateText.setText(R.string.type31_tipe_private_picture)
                    // Returning here skips setOnClickListener, so after the second view the image
                    // no longer responds to clicks.
                    return
                }
            }
            imageView.setOnClickListener(listener)
        }
    }


    private fun getImageUri(msg: ChatMessage): Uri {
        // Prefers the original file on this device when it still exists, and otherwise falls back
        // to the remote image_url.
        val path = msg.getString("origin_path", "")
        return if (null != path && File(path).exists()) {
            Uri.fromFile(File(path))
        } else Uri.parse(msg.getString("image_url", ""))
    }

    /**
     * A message without a state key counts as UNREAD. The stored string must match a State name
     * exactly.
     */
    private fun getState(message: ChatMessage) = State.valueOf(
        message.getString(
            "state",
            State.UNREAD.name
        ) ?: ""
    )
}
