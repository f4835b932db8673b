package com.garvodex.streamdecktv.data

import com.garvodex.streamdecktv.shared.model.Channel
import com.garvodex.streamdecktv.shared.model.SeriesItem
import com.garvodex.streamdecktv.shared.model.VodItem

/**
 * What a source loaded; an M3U playlist has no series and no Xtream session.
 */
data class LoadedPlaylist(
    val channels: List<Channel>,
    val movies: List<VodItem>,
    val seriesCatalog: List<SeriesItem> = emptyList(),
    val xtreamSession: XtreamSession? = null,
)

/**
 * The login that loaded an Xtream catalogue, kept to load a series' episodes later.
 */
data class XtreamSession(
    val server: String,
    val username: String,
    val password: String,
    val userAgent: String,
)

/**
 * A loading failure whose message is meant for the user.
 */
class PlaylistException(message: String) : Exception(message)
