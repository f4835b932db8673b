/*
 * Plays a live stream URL full screen and lets the viewer switch channels by remote keys, swipes,
 * on-screen arrows or typed channel numbers. One ExoPlayer is built from the request headers; an
 * effect loads the current URL into it, and a listener feeds its state and errors back into
 * Compose state. The player is rebuilt when the headers or context change and released when it
 * leaves composition. Typed digits collect in a buffer that is committed after a pause. Channel
 * changes are only reported through the callbacks, and the caller is expected to supply a new URL.
 */
package com.garvodex.streamdecktv.ui

import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay

/**
 * Net horizontal drag, in pixels, that a swipe must exceed to switch channel. For example, a drag
 * totalling -120 passes -90 and calls onNext, while a drag of 60 either way does nothing.
 */
private const val SWIPE_THRESHOLD = 90f

/**
 * Passing null for a callback hides its controls and lets the matching keys fall through to other
 * handlers. A blank or null URL shows a placeholder instead of the video.
 */
@Composable
fun PlayerScreen(
    streamUrl: String?,
    title: String,
    modifier: Modifier = Modifier,
    headers: Map<String, String> = emptyMap(),
    channelPosition: String? = null,
    onPrevious: (() -> Unit)? = null,
    onNext: (() -> Unit)? = null,
    onToggleFavorite: (() -> Unit)? = null,
    isFavorite: Boolean = false,
    onSelectChannelNumber: ((Int) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Keyed on headers, so a new map with different entries builds a new player. The
    // DisposableEffect keyed on the same player then releases the old one.
    val player = remember(context, headers) {
        // Finds the first key equal to User-Agent ignoring case, and falls back to a fixed default
        // when none is given.
        val userAgent = headers.entries
            .firstOrNull { it.key.equals("User-Agent", ignoreCase = true) }
            ?.value
            ?: "VLC/3.0.21 LibVLC/3.0.21 StreamDeckTV/1.0"
        // The agent is removed here because it is already applied through setUserAgent, so it is
        // not sent twice as a request property.
        val streamHeaders = headers.filterKeys { !it.equals("User-Agent", ignoreCase = true) }
        // Allows an http to https redirect to be followed. Connection gets 15 s and each read gets
        // 45 s before failing.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(45_000)
            .setDefaultRequestProperties(streamHeaders)
        // Wrapping the HTTP factory lets non-HTTP URIs such as local files or content URIs still
        // open.
        val sourceFactory = DefaultDataSource.Factory(context, dataSourceFactory)
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(sourceFactory))
            .build()
            .apply { playWhenReady = true }
    }
    // Seeded from the player and reset whenever a new player is built.
    var playbackState by remember(player) { mutableIntStateOf(player.playbackState) }
    var playbackError by remember(player) { mutableStateOf<String?>(null) }
    // Not keyed on the player, so a half-typed number survives a player rebuild.
    var digitBuffer by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Debounce: each new digit changes the key, which cancels the pending delay and restarts it,
    // so the number is committed 1.2 s after the last digit. Typing 1 then 2 selects 12.
    LaunchedEffect(digitBuffer) {
        if (digitBuffer.isBlank()) return@LaunchedEffect
        delay(1_200)
        // The buffer holds only digits and at most four of them, so parsing cannot overflow.
        // Leading zeros are dropped, so "007" selects 7.
        digitBuffer.toIntOrNull()?.let { onSelectChannelNumber?.invoke(it) }
        // Clearing relaunches this effect, which then returns at the blank check.
        digitBuffer = ""
    }

    // Buffering is set before loading so the spinner shows immediately, even before the listener
    // reports a state. Keyed on player too, so a player rebuilt for new headers gets the stream.
    LaunchedEffect(player, streamUrl) {
        playbackError = null
        playbackState = Player.STATE_BUFFERING
        // Stops and clears first so the previous channel does not keep playing. With a blank URL
        // the player stays empty.
        player.stop()
        player.clearMediaItems()
        if (!streamUrl.isNullOrBlank()) {
            player.setMediaItem(mediaItemFor(streamUrl))
            player.prepare()
        }
        // Donne le focus au lecteur : les flèches haut/bas pilotent alors les chaînes.
        focusRequester.requestFocus()
    }

    // Runs again when the player changes. The listener is removed before release so no late
    // callback writes state for a dead player.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playbackState = state
            }

            override fun onPlayerError(error: PlaybackException) {
                // Any playback error gives the same message. It stays shown until the URL or
                // player changes and the load effect resets it.
                playbackError = "Lecture impossible. Le serveur ou le format du flux a refusé la connexion."
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Returning true consumes the key. Up events and unknown keys return false and
                // pass on, for example to the PlayerView controller.
                when (val code = event.nativeKeyEvent.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_CHANNEL_UP,
                    KeyEvent.KEYCODE_PAGE_UP,
                    -> {
                        onPrevious?.invoke()
                        // Reports the key as handled only when a callback exists.
                        onPrevious != null
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_CHANNEL_DOWN,
                    KeyEvent.KEYCODE_PAGE_DOWN,
                    -> {
                        onNext?.invoke()
                        onNext != null
                    }
                    KeyEvent.KEYCODE_MENU,
                    -> {
                        onToggleFavorite?.invoke()
                        onToggleFavorite != null
                    }
                    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                        if (onSelectChannelNumber != null) {
                            val digit = code - KeyEvent.KEYCODE_0
                            // Keeps the last four digits, so a buffer of "1234" followed by 5
                            // becomes "2345".
                            digitBuffer = (digitBuffer + digit).takeLast(4)
                            true
                        } else false
                    }
                    else -> false
                }
            }
            // Glisser horizontalement à l'écran bascule de chaîne.
            .pointerInput(streamUrl, onPrevious, onNext) {
                var drag = 0f
                detectHorizontalDragGestures(
                    onDragStart = { drag = 0f },
                    onDragEnd = {
                        when {
                            // A leftward swipe, with negative total, goes to the next channel, and
                            // a rightward swipe goes to the previous one.
                            drag < -SWIPE_THRESHOLD -> onNext?.invoke()
                            drag > SWIPE_THRESHOLD -> onPrevious?.invoke()
                        }
                    },
                    onHorizontalDrag = { change, delta ->
                        drag += delta
                        change.consume()
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        if (!streamUrl.isNullOrBlank()) {
            // The factory runs once per view. The update block re-attaches the player after it has
            // been rebuilt for new headers.
            AndroidView(
                factory = { context ->
                    PlayerView(context).apply {
                        this.player = player
                        useController = true
                        controllerAutoShow = true
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { view -> view.player = player },
            )
            // Drawn over the video while the player buffers, including right after a new URL is
            // loaded.
            if (playbackState == Player.STATE_BUFFERING) {
                CircularProgressIndicator(color = Color.White)
            }

            // Flèches de navigation entre chaînes, bien visibles sur chaque bord.
            if (onPrevious != null) {
                ChannelSwitchButton(
                    symbol = "‹",
                    description = "Chaîne précédente",
                    onClick = onPrevious,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(18.dp),
                )
            }
            if (onNext != null) {
                ChannelSwitchButton(
                    symbol = "›",
                    description = "Chaîne suivante",
                    onClick = onNext,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(18.dp),
                )
            }

            // Bandeau d'infos + position + favori.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.70f))
                    .padding(horizontal = 22.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(title, color = Color.White, fontSize = 18.sp)
                    // The hint is shown only when at least one navigation callback exists.
                    if (onPrevious != null || onNext != null) {
                        Text(
                            "Chaîne +/- , haut/bas, gauche/droite ou chiffres",
                            color = Color.White.copy(alpha = 0.60f),
                            fontSize = 12.sp,
                        )
                    }
                }
                // The star only displays the state; toggling happens through the MENU key.
                if (onToggleFavorite != null) {
                    Text(
                        if (isFavorite) "★" else "☆",
                        color = streamAccent,
                        fontSize = 18.sp,
                    )
                    Spacer(Modifier.size(12.dp))
                }
                if (channelPosition != null) {
                    Text(
                        text = channelPosition,
                        color = streamAccent,
                        fontSize = 14.sp,
                    )
                }
            }

            // Saisie directe d'un numéro de chaîne.
            if (digitBuffer.isNotBlank()) {
                Text(
                    text = digitBuffer,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(20.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xCC11141E))
                        .padding(horizontal = 18.dp, vertical = 12.dp),
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            playbackError?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .background(Color(0xCC8B1820))
                        .padding(12.dp),
                    color = Color.White,
                )
            }
        } else {
            // Shown when there is no URL to play.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = Color.White, fontSize = 24.sp)
                Spacer(Modifier.height(12.dp))
                Text(
                    "Sélectionnez une chaîne pour lancer le direct.",
                    color = Color.White.copy(alpha = 0.65f),
                )
            }
        }
    }
}

/**
 * Circular 58 dp button showing a single symbol. It is clickable and focusable, so both touch and
 * remote focus can trigger it.
 */
@Composable
private fun ChannelSwitchButton(
    symbol: String,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(58.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.70f))
            .clickable(onClick = onClick)
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Text(symbol, color = Color.White, fontSize = 42.sp)
    }
}

/**
 * Picks a MIME type from the URL path, ignoring the query, the fragment and letter case. For
 * example, "…/Live.M3U8?t=1" becomes "…/live.m3u8" and is treated as HLS. Other paths get null and
 * are left for ExoPlayer to detect.
 */
private fun mediaItemFor(streamUrl: String): MediaItem {
    val cleanPath = streamUrl.substringBefore('?').substringBefore('#').lowercase()
    val mimeType = when {
        cleanPath.endsWith(".m3u8") -> MimeTypes.APPLICATION_M3U8
        cleanPath.endsWith(".ts") || cleanPath.endsWith(".mpegts") -> MimeTypes.VIDEO_MP2T
        else -> null
    }

    return MediaItem.Builder()
        .setUri(streamUrl)
        .apply { mimeType?.let(::setMimeType) }
        .build()
}
