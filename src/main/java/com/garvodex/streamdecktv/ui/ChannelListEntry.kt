/*
 * Mixed list of section headers and channel rows, each exposing a string key.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

sealed interface ChannelListEntry {
    val key: String

    data class Header(val title: String, val count: Int) : ChannelListEntry {
        /**
         * The distinct prefixes stop a header key from colliding with a row key.
         */
        override val key = "header-$title"
    }

    data class Row(val channel: Channel) : ChannelListEntry {
        override val key = "channel-${channel.id}"
    }
}
