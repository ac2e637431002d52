/*
 * Shows the user's voice intro on a screen where it can be played, re-recorded or deleted.
 * onSafeCreate observes AccountManager's user state, and each ready state calls showVoice.
 * showVoice stops playback, then either hides the content or re-subscribes to the player's state
 * LiveData. Each player state redraws the progress view and the countdown, and swaps the form's
 * click action between play, pause, resume and no-op. Deletion runs behind a confirm dialog and a
 * loading dialog.
 */
package com.lorrelix.social.arab.ui.personal

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import account.AccountManager
import account.EventReporter
import account.VoicePlayer
import app.arab.widget.ConfirmDialog
import app.arab.widget.LoadingDialogHelper
import app.ui.binding.ProfileBinding
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.Voice
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakAction
import com.lorrelix.social.arab.ui.square.RecordActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.StatusBarUtils
import views.ViewUtils

/**
 * 语音编辑页
 */
class EditVoiceActivity : BaseActivity() {
    /**
     * Assigned in onSafeCreate before the observers are added, so every handler that reads it
     * finds it set.
     */
    lateinit var binding: ProfileBinding
    /**
     * A single player serves the whole screen: it is reused for each new voice and released in
     * onDestroy.
     */
    private val voicePlayer = VoicePlayer()

    @SuppressLint("SetTextI18n")
    fun showVoice(voice: Voice?) {
        // This runs even when the new voice has no url, so old audio never keeps playing under
        // hidden content.
        voicePlayer.stop()

        if (voice?.url == null) {
            ViewUtils.hide(binding.content)
            return
        }

        ViewUtils.show(binding.content)

        // Each observer captures the Voice it was created with. Since showVoice runs on every
        // ready user state, removing the old observers leaves only the newest voice reacting.
        voicePlayer.stateLiveData().removeObservers(this)
        voicePlayer.stateLiveData().observe(this) { state ->
            onPlayerStateChanged(voice, state)
        }
    }

    private fun onPlayerStateChanged(voice: Voice, state: VoicePlayer.PlayerState) {
        when (state) {
            VoicePlayer.PlayerState.Idle -> {
                ViewUtils.gone(binding.progress)

                // Idle shows the full stored length, e.g. a time of 12 is shown as 12''.
                binding.status.setText("${voice.time}''")

                // From Idle, a tap goes through onListenClick, which also reports a listen event.
                // The Error branch below replays without reporting.
                binding.form.setOnClickListener {
                    onListenClick(voice, it)
                }
            }
            is VoicePlayer.PlayerState.Error -> {
                voicePlayer.stop()
                AppUtils.showLongToast(BaseApp.instance, R.string.play_error)
                ViewUtils.gone(binding.progress)

                binding.status.setText("${voice.time}''")

                binding.form.setOnClickListener {
                    onPlayVoiceClick(voice, it)
                }
            }
            is VoicePlayer.PlayerState.Loading -> {
                ViewUtils.show(binding.progress)

                binding.status.setText("${voice.time}''")

                // While loading, taps are swallowed, so a second play request is not issued
                // mid-load.
                binding.form.setOnClickListener {
                    onNoOpClick(it)
                }
            }
            is VoicePlayer.PlayerState.Playing -> {
                ViewUtils.gone(binding.progress)

                // Shows the remaining seconds: a duration of 15000 at position 5000 gives 10000 /
                // 1000, shown as 10''.
                binding.status.setText("${(state.duration - state.position) / 1000}''")

                binding.form.setOnClickListener {
                    onPauseClick(it)
                }
            }
            is VoicePlayer.PlayerState.Paused -> {
                ViewUtils.gone(binding.progress)

                binding.status.setText("${(state.duration - state.position) / 1000}''")

                binding.form.setOnClickListener {
                    onResumeClick(it)
                }
            }
        }
    }

    private fun onNoOpClick(view: View?) {
    }

    private fun onPauseClick(view: View?) {
        voicePlayer.pause()
    }

    private fun onResumeClick(view: View?) {
        voicePlayer.resume()
    }

    private fun onListenClick(voice: Voice, it: View) {
        EventReporter.getInstance().track("listen_my_voice",null)

        voicePlayer.play(this, VoicePlayer.PlayRequest(voice.url))
    }

    private fun onPlayVoiceClick(voice: Voice, it: View?) {
        voicePlayer.play(this, VoicePlayer.PlayRequest(voice.url))
    }

    private fun onDeleteVoiceClick(view: View?) {
        EventReporter.getInstance().track("click_delete_my_voice",null)
        val dialog = ConfirmDialog.Builder(this)
                .setConfig {
                    it.title.setText(R.string.delete_voice_confirm_title)
                    it.confirm.setText(R.string.delete)
                    ViewUtils.gone(it.close)
                    it.cancel.setText(R.string.cancel)
                    ViewUtils.hide(it.explain)
                }
                .setClickListener { d, which ->
                    d.dismiss()
                    // Only which == 1 starts the deletion; any other value just closes the dialog.
                    if (which == 1) {
                        LoadingDialogHelper.show(this)
                        // The callback is registered through add as a WeakAction. The isAlive
                        // check keeps the loading dialog from being dismissed on a finished
                        // activity.
                        AccountManager.getInstance().deleteVoice(add(WeakAction {
                            dismissLoadingIfActive(this)
                        }))
                    }
                }
                .build()

        dialog.show()
    }

    private fun dismissLoadingIfActive(activity: EditVoiceActivity) {
        if (activity.isAlive) {
            LoadingDialogHelper.dismiss(activity)
        }
    }

    private fun onRecordClick(view: View?) {
        startActivity(RecordActivity.createIntent(this))
    }

    private fun onUserUpdated(state: AccountManager.UserState?) {
        state ?: return

        // Non-ready states leave the view as it is. A ready state whose detail or voice is null
        // reaches showVoice with null and hides the content.
        if (state.state == AccountManager.UserState.stateReady) {
            showVoice(state.detail?.voice)
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        voicePlayer.release()
    }

    override fun onPause() {
        super.onPause()

        voicePlayer.refresh()
    }

    override fun onResume() {
        super.onResume()

        voicePlayer.refresh()
    }

    public override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)

        // Inflated before the observers and listeners below, because their handlers read binding.
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.back.setOnClickListener { onBackClick(it) }

        AccountManager.getInstance().userStateLiveData.observe(this) {
            onUserUpdated(it)
        }

        binding.add.setOnClickListener { onRecordClick(it) }
        // The image view serves as the delete button for the recorded voice.
        binding.image.setOnClickListener { onDeleteVoiceClick(it) }
    }
}
