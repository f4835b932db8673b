/*
 * Title, stream URL and headers; channelId and liveIndex default to null.
 */
package com.garvodex.streamdecktv.ui

internal data class Playable(
    val title: String,
    val streamUrl: String,
    val headers: Map<String, String>,
    val channelId: String? = null,
    val liveIndex: Int? = null
)
