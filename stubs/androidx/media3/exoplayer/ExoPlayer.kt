/*
 * Stand-in for media3's ExoPlayer (a player device, not available here): prepare() opens the
 * item's URL with the data source factory's user agent and request properties and reads its first
 * bytes off the main thread, then reports BUFFERING and READY, or onPlayerError, on the main
 * looper. It decodes and shows nothing.
 */
package androidx.media3.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class ExoPlayer private constructor(private val mediaSourceFactory: DefaultMediaSourceFactory?) : Player {
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var mediaSourceFactory: DefaultMediaSourceFactory? = null

        fun setMediaSourceFactory(factory: DefaultMediaSourceFactory): Builder =
            apply { mediaSourceFactory = factory }

        fun build(): ExoPlayer = ExoPlayer(mediaSourceFactory)
    }

    /**
     * This is stored but never read here, while ExoPlayer starts playback on READY when it is
     * true.
     */
    var playWhenReady = false
    override var playbackState = Player.STATE_IDLE
        private set

    private val listeners = CopyOnWriteArrayList<Player.Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var mediaItem: MediaItem? = null

    /** Bumped by each prepare, stop and release, so a late answer of an older stream is dropped. */
    private var generation = 0

    fun setMediaItem(item: MediaItem) {
        mediaItem = item
    }

    fun prepare() {
        val url = mediaItem?.uri ?: return
        val turn = ++generation
        changeState(Player.STATE_BUFFERING)
        val upstream = mediaSourceFactory?.dataSourceFactory?.upstream
        thread(name = "ExoPlayer:Playback", isDaemon = true) {
            val failure = runCatching {
                checkNotNull(upstream) { "No data source factory" }.open(url) { stream ->
                    if (stream.read(ByteArray(188)) < 0) throw IOException("Empty stream")
                }
            }.exceptionOrNull()
            mainHandler.post {
                if (turn != generation) return@post
                if (failure == null) {
                    changeState(Player.STATE_READY)
                } else {
                    changeState(Player.STATE_IDLE)
                    val error = PlaybackException("Source error: ${failure.message}", failure)
                    listeners.forEach { it.onPlayerError(error) }
                }
            }
        }
    }

    fun stop() {
        generation++
        changeState(Player.STATE_IDLE)
    }

    fun clearMediaItems() {
        mediaItem = null
    }

    fun addListener(listener: Player.Listener) {
        listeners += listener
    }

    fun removeListener(listener: Player.Listener) {
        listeners -= listener
    }

    fun release() {
        generation++
        listeners.clear()
    }

    private fun changeState(state: Int) {
        if (state == playbackState) return
        playbackState = state
        listeners.forEach { it.onPlaybackStateChanged(state) }
    }
}
