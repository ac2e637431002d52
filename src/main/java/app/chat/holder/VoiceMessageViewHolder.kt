/*
 * Shows voice messages with a play button, remaining-time text and a read-only progress bar,
 * driven by the activity's shared VoicePlayer. The constructor requires the activity to be a
 * ChatActivity, takes its player and observes the player state, so each state change reaches
 * updatePlayerState on every live holder. A holder reacts only when the state's request carries
 * its own message. bind stores the message and, for voice types, resets the bar and button and
 * then draws the current state; a play tap toggles playback, reports it and purges safe-mode
 * messages.
 */
package app.chat.holder

import account.EventReporter
import account.VoicePlayer
import account.VoicePlayer.PlayRequest
import account.VoicePlayer.PlayerState
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.EaseManager
import app.chat.MessageUtils
import chat.ChatMessage
import chat.MediaMessage
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.ui.chat.ChatActivity
import com.lorrelix.social.arab.utils.AppUtils
import views.ViewUtils
import java.util.Locale

class VoiceMessageViewHolder(activity: FragmentActivity, itemView: View) : BaseMessageViewHolder(
    activity,
    itemView
) {
    val playButton: ImageView
    val durationView: TextView
    val seekBar: SeekBar
    val safeIcon: ImageView
    val voicePlayer: VoicePlayer
    var peerUid = 0
    var voiceUrl: Uri? = null
    /**
     * Passed straight to showDuration, which elsewhere receives milliseconds divided by 1000, so
     * it is read as seconds.
     */
    var duration = 0
    var voiceMessage: ChatMessage? = null
    override fun bind(message: ChatMessage, account: AccountInfo, user: AccountInfo) {
        super.bind(message, account, user)
        voiceMessage = message
        peerUid = user.uid
        val msgType = MessageUtils.getMsgType(message)
        if (MessageUtils.isVoiceType(msgType)) {
            // Voice types are taken to be MediaMessage; any other class would throw
            // ClassCastException here.
            val voiceMessage = message as MediaMessage
            voiceUrl = voiceMessage.voiceUri()
            duration = voiceMessage.duration
            // clear states
            seekBar.progress = 0
            playButton.isSelected = false
            ViewUtils.setVisible(
                safeIcon,
                MessageUtils.isSafeModeMessage(message)
            )
            // Reading the player's current value lets a recycled row pick up playback already
            // running for this message.
            val state: PlayerState? = voicePlayer.state.value
            updatePlayerState(state)
        }
    }

    /**
     * Left empty so binding does not pass received voice messages to purgeUnsafeMessage as the
     * base does; safe-mode voice is purged on play instead.
     */
    override fun markAsRead(msg: ChatMessage?) {
        // non read message, nor play it automatic
    }

    fun updatePlayerState(state: PlayerState?) {
        if (state is PlayerState.Error && state.request.message == voiceMessage) {
            // request exception
            playButton.isSelected = false
            voicePlayer.reset()
            showDuration(duration)
            AppUtils.showLongToast(
                BaseApp.instance,
                2131886701
            )
        } else if (state is PlayerState.Playing && state.request.message == voiceMessage) {
            playButton.isSelected = true
            showDuration(duration)
        } else if (state is PlayerState.Progress && state.request.message == voiceMessage) {
            // Example: duration 30000 and position 12000 show (30000 − 12000) / 1000 = 18 seconds
            // left, and the bar is set to 100 × 12000 / 30000 = 40.
            showDuration((state.duration - state.position) / 1000)
            playButton.isSelected = true
            seekBar.progress =
                (100f * state.position / state.duration).toInt()
        } else {
            // Any other state, or a state for another message, shows the full duration with the
            // button off.
            showDuration(duration)
            playButton.isSelected = false
        }
    }

    fun showDuration(duration: Int) {
        // Example: 18 renders as 18 followed by a double quote, with ASCII digits from
        // Locale.ENGLISH.
        durationView.text = String.format(Locale.ENGLISH, "%d\"", duration)
    }

    fun togglePlayback() {
        val request = PlayRequest(
            voiceUrl.toString(),
            voiceMessage
        )
        val state: PlayerState? = voicePlayer.state.value
        // Idle or Loading starts this message. Progress pauses when it is this message, or pauses
        // and starts this one when it is another. Error retries, and any other state, such as
        // Playing, does nothing.
        if (state is PlayerState.Idle || state is PlayerState.Loading) {
            voicePlayer.play(mActivity, request)
        } else if (state is PlayerState.Progress) {
            if (state.request.message == voiceMessage) {
                voicePlayer.pause()
            } else {
                voicePlayer.pause()
                voicePlayer.play(mActivity, request)
            }
        } else if (state is PlayerState.Error) {
            voicePlayer.play(mActivity, request)
        }
    }

    init {
        val view = itemView.findViewById<View>(2131362708)
        ViewUtils.show(view)
        durationView = view.findViewById(2131362079)
        playButton = view.findViewById(2131362479)
        seekBar = view.findViewById(2131362597)
        safeIcon = view.findViewById(2131362565)
        // Disabled so the bar only shows progress and cannot be used to seek.
        seekBar.isEnabled = false
        val chatActivity = mActivity as ChatActivity
        voicePlayer = chatActivity.mVoicePlayer
        playButton.setOnClickListener {
            // Taps are ignored until a voice URI is bound, or while the activity reports voice as
            // disabled.
            if (voiceUrl == null || !chatActivity.isVoiceEnabled()) {
                return@setOnClickListener
            }
            togglePlayback()
            EventReporter.getInstance().trackReadVoiceMessage(peerUid, duration)
            if (MessageUtils.isSafeModeMessage(voiceMessage)) {
                EventReporter.getInstance().trackPrivateVoiceClick(peerUid)
                // destroy immediately
                EaseManager.getInstance(BaseApp.instance).purgeUnsafeMessage(voiceMessage)
            } else {
                EventReporter.getInstance().trackNormalVoiceClick(peerUid)
            }
        }
        // Tied to the activity's lifecycle, so updates stop once the activity is destroyed.
        voicePlayer.state.observe(chatActivity) { state: PlayerState? -> updatePlayerState(state) }
    }
}
