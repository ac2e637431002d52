/*
 * Records a voice clip from the microphone into outputFile, plays it back and uploads it. A single
 * state field moves DEFAULT → RECORDING → COMPLETED ⇄ PLAYING, and discard or reset return it to
 * DEFAULT. Each public action checks that field first and quietly returns when called in the wrong
 * state. setState mirrors every change into LiveData, and a ValueAnimator re-posts the current
 * state on each frame, so observers can redraw countdowns from getRemainingSeconds or
 * getPlaybackSeconds. Upload is two chained callbacks: first the file, then registering the
 * returned filename with the account.
 */
package com.lorrelix.social.arab.manager

import android.animation.ValueAnimator
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.AccountManager
import account.AnalyticsTracker
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import kotlin.math.roundToInt
import java.io.File

class RecordManager(val outputFile: File) {
    private var recordStartTime = 0L        // 开始录音时间
    private var recordStopTime = 0L         // 停止录音时间
    private var playStartTime = 0L          // 开始播放时间

    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    private var progressAnimator: ValueAnimator? = null
    private val stateLiveData = MutableLiveData<State>(State.DEFAULT)
    /**
     * This is the value every guard reads; setState keeps it and stateLiveData equal, so change it
     * only through setState.
     */
    private var state = State.DEFAULT

    fun getStateLiveData(): LiveData<State> = stateLiveData

    /**
     * LiveData.value may only be set on the main thread, so every public method that reaches here
     * must be called there.
     */
    private fun setState(newState: State) {
        state = newState
        stateLiveData.value = newState
    }

    /**
     * Exceptions thrown while building or configuring the recorder land here, drop the take
     * through reset and show the microphone toast.
     */
    fun startRecording() {
        try {
            beginRecording()
        } catch (e: Exception) {
            reset()

            AppUtils.showLongToast(BaseApp.sApp, R.string.cannot_access_mic)
        }
    }

    private fun beginRecording() {
        // A finished take must be discarded or reset before a new recording can start.
        if (state != State.DEFAULT) {
            return
        }

        if (!AppUtils2.createFreshFile(outputFile)) {
            AppUtils.showLongToast(BaseApp.sApp, R.string.storage_not_available)
            return
        }

        // Frees any earlier player or recorder so neither keeps the file or the microphone open.
        releasePlayer()
        releaseRecorder()

        val mediaRecorder = MediaRecorder()
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setAudioSamplingRate(8_000)
        mediaRecorder.setOutputFile(outputFile.absolutePath)
        // When this limit is reached, the recorder posts MEDIA_RECORDER_INFO_MAX_DURATION_REACHED,
        // which onRecorderInfo turns into stopRecording.
        mediaRecorder.setMaxDuration(RECORD_DURATION_LIMIT_MS)
        // stereo
        mediaRecorder.setAudioChannels(2)
        mediaRecorder.setOnErrorListener { recorder, what, extra ->
            onRecorderError(recorder, what, extra)
        }

        mediaRecorder.setOnInfoListener { recorder, what, extra ->
            onRecorderInfo(recorder, what, extra)
        }

        // The recorder field is set only after start succeeds, so on failure the local instance is
        // released here and reset has nothing left to stop.
        try {
            mediaRecorder.prepare()
            mediaRecorder.start()

            recordStopTime = 0L
            recordStartTime = SystemClock.elapsedRealtime()

            setState(State.RECORDING)
            startProgressAnimator()
        } catch (e: Exception) {
            mediaRecorder.release()
            reset()
            AppUtils.showLongToast(BaseApp.sApp, R.string.cannot_access_mic)
            return
        }

        recorder = mediaRecorder
    }

    /**
     * Any recorder error throws away the take instead of keeping a partial file.
     */
    private fun onRecorderError(recorder: MediaRecorder?, what: Int, extra: Int) {
        reset()
        AppUtils.showLongToast(BaseApp.sApp, R.string.cannot_access_mic)
    }

    private fun onRecorderInfo(recorder: MediaRecorder?, what: Int, extra: Int) {
        when (what) {
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                stopRecording()
            }
        }
    }

    /**
     * Sets the same state again only so observers get a fresh notification on each frame.
     */
    private fun onProgressUpdate(animator: ValueAnimator) {
        setState(state)
    }

    private fun startProgressAnimator() {
        // The 0–600 values are never read; only the update ticks matter, and the same 15 s run is
        // used for recording and playback.
        progressAnimator = ValueAnimator.ofInt(0, 600)?.also {
            it.duration = RECORD_DURATION_LIMIT_MS.toLong()
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { animator ->
                onProgressUpdate(animator as ValueAnimator)
            }

            it.start()
        }
    }

    fun stopRecording() {
        if (state != State.RECORDING) {
            return
        }

        releaseRecorder()
        cancelProgressAnimator()
        recordStopTime = SystemClock.elapsedRealtime()

        // For example, a 2,500 ms take falls under the 3,000 ms minimum and returns to DEFAULT,
        // while 3,000 ms or more becomes COMPLETED.
        setState(if (recordStopTime - recordStartTime < MIN_RECORD_DURATION) {
            // 录制时间太短，清除数据
            State.DEFAULT
        } else {
            State.COMPLETED
        })
    }

    /**
     * stop can throw, for example when almost no audio was captured; release still runs in the
     * inner finally, and the field is always cleared.
     */
    private fun releaseRecorder() {
        try {
            recorder?.apply {
                try {
                    stop()
                } finally {
                    release()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            recorder = null
        }
    }

    /**
     * The file is not deleted; the next beginRecording recreates it through createFreshFile.
     */
    fun discard() {
        if (state != State.PLAYING && state != State.COMPLETED) {
            return
        }

        recordStartTime = 0L
        recordStopTime = 0L

        stopPlayback()

        setState(State.DEFAULT)
    }

    /**
     * Works from any state and also cancels the progress animator.
     */
    fun reset() {
        releaseRecorder()
        releasePlayer()

        recordStartTime = 0L
        recordStopTime = 0L

        playStartTime = 0L

        cancelProgressAnimator()
        setState(State.DEFAULT)
    }

    /**
     * While recording with 4,300 ms elapsed: (15,000 − 4,300) / 1000 = 10.7, which rounds to 11.
     * In every other state it returns the full limit.
     */
    fun getRemainingSeconds(): Int {
        return when (state) {
            State.RECORDING -> {
                ((RECORD_DURATION_LIMIT_MS - (SystemClock.elapsedRealtime() - recordStartTime)) / 1000f).roundToInt()
            }

            else -> {
                RECORD_TIME_LIMIT
            }
        }
    }

    /**
     * Integer division truncates, so 4,999 ms gives 4.
     */
    fun getRecordedSeconds(): Int = ((recordStopTime - recordStartTime) / 1000).toInt()

    fun getRecordedMillis(): Long = recordStopTime - recordStartTime

    /**
     * Only meaningful while PLAYING; reset sets playStartTime to 0.
     */
    fun getPlaybackSeconds(): Int = ((SystemClock.elapsedRealtime() - playStartTime) / 1000.0f).toInt()

    private fun cancelProgressAnimator() {
        progressAnimator?.cancel()
    }

    fun play() {
        if (state != State.COMPLETED) {
            return
        }

        releasePlayer()

        val mediaPlayer = MediaPlayer()

        configurePlayerAudio(mediaPlayer)

        // prepare runs synchronously; if it fails, the player is released and the state stays
        // COMPLETED.
        try {
            mediaPlayer.apply {
                setDataSource(outputFile.absolutePath)
                prepare()
                setOnCompletionListener { player ->
                    this@RecordManager.onPlaybackCompleted(player)
                }
            }
        } catch (ex: Exception){
            mediaPlayer.release()
            AppUtils.showLongToast(BaseApp.sApp, R.string.voice_invalid)
            return
        }

        mediaPlayer.start()
        playStartTime = SystemClock.elapsedRealtime()

        setState(State.PLAYING)
        startProgressAnimator()

        player = mediaPlayer
    }

    /**
     * Natural end of playback goes back to COMPLETED, so the take can be played again or uploaded.
     */
    private fun onPlaybackCompleted(player: MediaPlayer?) {
        stopPlayback()
    }

    private fun configurePlayerAudio(mediaPlayer: MediaPlayer) {
        // On API 21 and later the music stream is set through AudioAttributes; older versions use
        // the stream-type call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
            )
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
    }

    fun stopPlayback() {
        if (state != State.PLAYING) {
            return
        }

        releasePlayer()
        cancelProgressAnimator()
        setState(State.COMPLETED)
    }

    private fun releasePlayer() {
        try {
            player?.apply {
                stop()
                release()
            }

            player = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The callback gets -2147483647 for a wrong state or a failed file upload, 0 for success, and
     * otherwise the code returned by the account upload.
     */
    fun upload(uid: Int, callback: WeakConsumer<Int>, fromPartyWindow: Boolean) {
        if (state != State.COMPLETED && state != State.PLAYING) {
            callback.accept(-2147483647)
            return
        }

        stopPlayback()

        val filePath = outputFile.absolutePath
        ApiTool.uploadVoice(filePath) { respCode, filename ->
            if (respCode != null && respCode == 0 && !TextUtils.isEmpty(filename)) {
                // The duration sent is whole seconds from getRecordedSeconds, so the fraction is
                // cut off.
                val uploadDuration = getRecordedSeconds()
                AccountManager.getInstance().uploadVoice(filename, uploadDuration, uid) { respCode, respMsg ->
                    if (respCode != null && respCode == 0) {
                        trackFirstVoiceUpload()

                        if (fromPartyWindow) {
                            AppUtils.showLongToast(BaseApp.sApp, R.string.party_new_voice_share_success)
                        }

                        callback.accept(0)
                    } else {
                        // Code 20086 shows the server's own message; every other failure shows the
                        // generic share-failed text.
                        if(respCode != null && respCode == 20086){
                            AppUtils2.showDurationToast(respMsg)
                        }else{
                            AppUtils.showLongToast(BaseApp.sApp, R.string.party_new_voice_share_failed)
                        }

                        callback.accept(respCode)
                    }
                }
            } else {
                callback.accept(-2147483647)
                AppUtils.showLongToast(BaseApp.sApp, R.string.voice_upload_failed)
            }
        }
    }

    /**
     * Each uid gets this event once, guarded by a boolean pref. Sex 1 picks the male event, and
     * any other value picks the female one.
     */
    private fun trackFirstVoiceUpload() {
        val accountManager = AccountManager.getInstance()
        val key = "first_upload_voice_" + accountManager.uid
        if (!AppUtils2.getBooleanPref(key, false)) {
            AppUtils2.putBooleanPref(key, true)

            val eventId = if (accountManager.sex == 1) {
                "upload_new_voice_male"
            } else {
                "upload_new_voice_female"
            }

            val tracker = AnalyticsTracker.getInstance()
            tracker.track(eventId)
        }
    }

    companion object {
        // 最大录制时长
        const val RECORD_DURATION_LIMIT_MS = 15_000
        /**
         * The same 15 s limit as RECORD_DURATION_LIMIT_MS, in seconds.
         */
        const val RECORD_TIME_LIMIT = 15

        /**
         * Takes shorter than this many milliseconds are dropped in stopRecording.
         */
        private const val MIN_RECORD_DURATION = 3_000
    }

    enum class State {
        DEFAULT, RECORDING, COMPLETED, PLAYING
    }
}
