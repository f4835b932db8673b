/*
 * Stand-in for media3-common (a player device, not available here): the media item, MIME types,
 * the player's states and listener, and its error.
 */
package androidx.media3.common

class MediaItem private constructor(val uri: String?, val mimeType: String?) {
    class Builder {
        private var uri: String? = null
        private var mimeType: String? = null

        fun setUri(uri: String?): Builder = apply { this.uri = uri }

        fun setMimeType(mimeType: String?): Builder = apply { this.mimeType = mimeType }

        fun build(): MediaItem = MediaItem(uri, mimeType)
    }
}

object MimeTypes {
    const val APPLICATION_M3U8 = "application/x-mpegURL"
    const val VIDEO_MP2T = "video/mp2t"
}

class PlaybackException(message: String?, cause: Throwable?) : Exception(message, cause)

interface Player {
    val playbackState: Int

    interface Listener {
        fun onPlaybackStateChanged(playbackState: Int) = Unit

        fun onPlayerError(error: PlaybackException) = Unit
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
