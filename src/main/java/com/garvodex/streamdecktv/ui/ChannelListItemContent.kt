/*
 * Draws the channel at a list index as a ChannelCard, and clicking the card plays that channel.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garvodex.streamdecktv.shared.model.Channel

internal class ChannelListItemContent(
    private val items: List<Channel>,
    private val isTelevision: Boolean,
    private val onPlayChannel: (Channel) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val channel = items[index]
        // remember is keyed on the callback and the channel, so the same action object is reused
        // across recompositions until either one changes.
        val playChannel = remember(onPlayChannel, channel) { PlayChannelAction(onPlayChannel, channel) }
        ChannelCard(
            channel = channel,
            isTelevision = isTelevision,
            onClick = playChannel
        )
    }
}
