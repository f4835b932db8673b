/*
 * A no-argument click action that passes the channel it was built with to the play callback.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

internal class PlayChannelAction(
    private val onPlayChannel: (Channel) -> Unit,
    private val channel: Channel
) : () -> Unit {
    override fun invoke() {
        onPlayChannel(channel)
    }
}
