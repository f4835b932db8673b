/*
 * Pairs a section title with the channels listed under it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

internal data class ChannelSection(
    val title: String,
    val channels: List<Channel>,
)
