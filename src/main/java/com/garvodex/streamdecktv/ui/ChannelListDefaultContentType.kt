/*
 * A content-type function that returns null for every channel and ignores its argument.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.Channel

@Suppress("UNUSED_PARAMETER")
internal object ChannelListDefaultContentType : (Channel) -> Any? {
    override fun invoke(item: Channel): Any? = null
}
