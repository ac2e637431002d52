/*
 * Plays a clip from a URL with MediaPlayer and publishes each step as a PlayerState on LiveData.
 * play moves from Idle to Loading, then the prepared callback starts playback and posts Playing.
 * While the player plays, a ticker posts Progress every 200 ms. pause and resume switch between
 * Paused and Playing, and completion or release returns to Idle. play always calls release first,
 * so only one player and one ticker exist at a time. State is written with setValue, which needs
 * the main thread.
 */
package account

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Plays one voice clip at a time from a URL on android.media.MediaPlayer and publishes its state. */
class VoicePlayer {

    class PlayRequest @JvmOverloads constructor(val url: String?, val message: Any? = null)

    sealed class PlayerState {
        object Idle : PlayerState()
        class Loading(val request: PlayRequest) : PlayerState()
        open class Playing(val request: PlayRequest, val position: Int, val duration: Int) : PlayerState()
        /**
         * Progress extends Playing, so an observer checking for Playing also matches each tick.
         */
        class Progress(request: PlayRequest, position: Int, duration: Int) : Playing(request, position, duration)
        class Paused(val request: PlayRequest, val position: Int, val duration: Int) : PlayerState()
        class Error(val request: PlayRequest) : PlayerState()
    }

    val state = MutableLiveData<PlayerState>(PlayerState.Idle)

    fun stateLiveData(): LiveData<PlayerState> = state

    /** Emits the current state again, so observers re-read it. */
    fun refresh() {
        state.value = state.value
    }
    private var player: MediaPlayer? = null
    private var request: PlayRequest? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            val r = request ?: return
            if (p.isPlaying) {
                state.value = PlayerState.Progress(r, p.currentPosition, p.duration)
                // The ticker reposts itself only while the player plays, so it stops by itself
                // after a pause or at the end.
                handler.postDelayed(this, 200)
            }
        }
    }

    fun play(context: Context, request: PlayRequest) {
        // Drops any earlier player and removes the pending ticker before this request's player is
        // made.
        release()
        this.request = request
        state.value = PlayerState.Loading(request)
        val p = MediaPlayer()
        player = p
        p.setOnPreparedListener {
            it.start()
            state.value = PlayerState.Playing(request, 0, it.duration)
            handler.post(ticker)
        }
        p.setOnCompletionListener { release() }
        p.setOnErrorListener { _, _, _ ->
            release()
            // Error is set after release, overwriting its Idle, so observers end on Error.
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            state.value = PlayerState.Error(request)
            true
        }
        try {
            p.setDataSource(context, android.net.Uri.parse(request.url ?: ""))
            p.prepareAsync()
        } catch (e: Exception) {
            release()
            state.value = PlayerState.Error(request)
        }
    }

    fun pause() {
        val p = player ?: return
        val r = request ?: return
        if (p.isPlaying) {
            p.pause()
            handler.removeCallbacks(ticker)
            state.value = PlayerState.Paused(r, p.currentPosition, p.duration)
        }
    }

    private var pausedOnBackground = false

    /** Pauses a playing clip as its screen goes to the background; resumeAfterBackground plays it on. */
    fun pauseOnBackground() {
        // Records whether a clip was actually playing, so a clip the user had already paused stays
        // paused after resumeAfterBackground.
        pausedOnBackground = player?.isPlaying == true
        pause()
    }

    /** Resumes only a clip that pauseOnBackground paused, not one that the user paused. */
    fun resumeAfterBackground() {
        if (pausedOnBackground) {
            pausedOnBackground = false
            resume()
        }
    }

    fun resume() {
        val p = player ?: return
        val r = request ?: return
        // Only a Paused state resumes; in Idle, Loading or Playing this does nothing.
        if (state.value is PlayerState.Paused) {
            p.start()
            state.value = PlayerState.Playing(r, p.currentPosition, p.duration)
            handler.post(ticker)
        }
    }

    fun stop() = release()

    fun reset() = release()

    fun release() {
        // The ticker is removed before the player is released, so no tick reads a released player.
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        request = null
        state.value = PlayerState.Idle
    }
}
