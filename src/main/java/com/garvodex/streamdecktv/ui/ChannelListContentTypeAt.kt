/*
 * Maps a list index to a content type by applying the per-channel function to the channel at that
 * index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

internal class ChannelListContentTypeAt(
    private val contentType: (Channel) -> Any?,
    private val items: List<Channel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
