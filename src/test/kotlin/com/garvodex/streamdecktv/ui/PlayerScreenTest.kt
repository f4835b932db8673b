/*
 * Robolectric tests that render PlayerScreen in a bare activity and check what it shows and what
 * it asks for, using a local HTTP server that records request headers. Each test sets the content,
 * runs Remote.idle until the main looper and the player and coroutine threads go quiet, then reads
 * the printed node tree. Remote key presses go to the composition, and the main looper's clock is
 * advanced by hand wherever a delay matters.
 */
package com.garvodex.streamdecktv.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.Remote
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    /**
     * One map per request, in arrival order, holding User-Agent and Referer as sent, or null when
     * absent; the server thread appends, and tests read it only after Remote.idle.
     */
    private val requests = mutableListOf<Map<String, String?>>()
    /**
     * Port 0 lets the system pick a free port, which url() reads back; JUnit builds a new instance
     * per test, so each test gets its own server, stopped in stopServer.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += listOf("User-Agent", "Referer").associateWith { exchange.requestHeaders.getFirst(it) }
            val body = ByteArray(376) { 0x47 }
            // Any path starting with /refused gets 403, and the length -1 tells HttpServer that no
            // body follows; every other path gets the fixed 376-byte body.
            val status = if (exchange.requestURI.path.startsWith("/refused")) 403 else 200
            exchange.sendResponseHeaders(status, if (status == 200) body.size.toLong() else -1)
            if (status == 200) exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun streamReachesReadyWithTheChannelHeaders() {
        activity.setContent {
            PlayerScreen(url("/live/1.ts"), "TF1", headers = mapOf("User-Agent" to "Box/2", "Referer" to "http://ref/"))
        }
        Remote.idle()
        val screen = Remote.screen(activity)
        // The screen dump is the assertion message, so a failure prints the whole tree.
        assertTrue(screen, screen.contains("View: PlayerView") && screen.contains("Text: TF1"))
        assertFalse(screen, screen.contains("Progress") || screen.contains("Lecture impossible"))
        // Exactly one request is expected, carrying both headers unchanged.
        assertEquals(listOf(mapOf("User-Agent" to "Box/2", "Referer" to "http://ref/")), requests)
    }

    @Test
    fun newHeadersForTheSameStreamPlayItAgain() {
        // Keeping the headers in snapshot state means the write below recomposes PlayerScreen with
        // the same URL.
        val headers = mutableStateOf(mapOf("Referer" to "http://a/"))
        activity.setContent { PlayerScreen(url("/live/1.ts"), "TF1", headers = headers.value) }
        Remote.idle()
        headers.value = mapOf("Referer" to "http://b/")
        // Applies the write outside composition so the recomposer sees it before idling; a second
        // request with the new Referer is then expected.
        Snapshot.sendApplyNotifications()
        Remote.idle()
        assertEquals(listOf("http://a/", "http://b/"), requests.map { it["Referer"] })
        assertFalse(Remote.screen(activity).contains("Progress"))
    }

    @Test
    fun refusedStreamShowsTheError() {
        activity.setContent { PlayerScreen(url("/refused.m3u8"), "Film") }
        Remote.idle()
        val screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Lecture impossible. Le serveur ou le format du flux a refusé la connexion."))
        // single() also fails unless exactly one request was made; with no headers given, this
        // User-Agent is the one expected.
        assertEquals("VLC/3.0.21 LibVLC/3.0.21 StreamDeckTV/1.0", requests.single()["User-Agent"])
    }

    @Test
    fun remoteKeysSwitchChannelsToggleTheFavoriteAndTypeNumbers() {
        val calls = mutableListOf<String>()
        activity.setContent {
            PlayerScreen(
                url("/live/2.ts"),
                "M6",
                channelPosition = "2 / 9",
                onPrevious = { calls += "previous" },
                onNext = { calls += "next" },
                onToggleFavorite = { calls += "favorite" },
                onSelectChannelNumber = { calls += "number $it" },
            )
        }
        Remote.idle()
        assertTrue(Remote.screen(activity).contains("Text: 2 / 9"))
        // Expected mapping, checked below: DPAD_UP gives previous, CHANNEL_DOWN gives next, MENU
        // gives favorite.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_MENU)) {
            Remote.press(activity, key)
        }
        assertEquals(listOf("previous", "next", "favorite"), calls)

        "12345".forEach { Remote.press(activity, KeyEvent.KEYCODE_0 + (it - '0')) }
        assertTrue(Remote.screen(activity).contains("Text: 2345"))
        // At 1100 ms after the last digit, no new call has come yet; at 1300 ms, "number 2345" has
        // arrived and the digits are gone, so the wait falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertEquals(3, calls.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("number 2345", calls.last())
        assertFalse(Remote.screen(activity).contains("Text: 2345"))
    }

    @Test
    fun digitsAreIgnoredWithoutANumberHandler() {
        activity.setContent { PlayerScreen(url("/live/3.ts"), "W9") }
        Remote.idle()
        Remote.press(activity, KeyEvent.KEYCODE_7)
        // With no onSelectChannelNumber, a digit neither shows nor fails.
        assertFalse(Remote.screen(activity).contains("Text: 7"))
    }
}
