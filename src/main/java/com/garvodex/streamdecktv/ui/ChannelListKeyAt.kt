/*
 * Maps a list index to a key by applying the per-channel key function to the channel at that
 * index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

internal class ChannelListKeyAt(
    private val key: (Channel) -> Any?,
    private val items: List<Channel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
