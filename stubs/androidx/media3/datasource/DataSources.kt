/*
 * Stand-in for media3-datasource (part of a player device, not available here): the HTTP factory
 * keeps the user agent, timeouts and request properties it is given and opens a stream with them.
 */
package androidx.media3.datasource

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URI

class DefaultHttpDataSource {
    class Factory {
        private var userAgent: String? = null
        private var connectTimeoutMs = 8_000
        private var readTimeoutMs = 8_000
        private var requestProperties: Map<String, String> = emptyMap()

        fun setUserAgent(userAgent: String?): Factory = apply { this.userAgent = userAgent }

        /**
         * The flag is ignored here. HttpURLConnection never follows an http/https switch, unlike
         * media3 with true.
         */
        @Suppress("UNUSED_PARAMETER")
        fun setAllowCrossProtocolRedirects(allow: Boolean): Factory = this

        fun setConnectTimeoutMs(timeoutMs: Int): Factory = apply { connectTimeoutMs = timeoutMs }

        fun setReadTimeoutMs(timeoutMs: Int): Factory = apply { readTimeoutMs = timeoutMs }

        fun setDefaultRequestProperties(properties: Map<String, String>): Factory =
            apply { requestProperties = properties }

        /** Opens url and hands its body to read; a status outside 2xx is an IOException. */
        internal fun <T> open(url: String, read: (InputStream) -> T): T {
            val connection = URI(url).toURL().openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = connectTimeoutMs
                connection.readTimeout = readTimeoutMs
                userAgent?.let { connection.setRequestProperty("User-Agent", it) }
                requestProperties.forEach(connection::setRequestProperty)
                val status = connection.responseCode
                if (status !in 200..299) throw IOException("Response code: $status")
                return connection.inputStream.use(read)
            } finally {
                connection.disconnect()
            }
        }
    }
}

class DefaultDataSource {
    @Suppress("UNUSED_PARAMETER")
    class Factory(context: Context, internal val upstream: DefaultHttpDataSource.Factory)
}
