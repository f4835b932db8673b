/*
 * Adapts a channel-pick event, shaped as a function of a channel and a channel list, into a call
 * to playChannel. It binds the Compose state holders and the preference store once, at
 * construction, so a caller passes only the two event values.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import com.garvodex.streamdecktv.data.AppPreferences
import com.garvodex.streamdecktv.data.AppPreferencesStore
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.shared.model.Channel

internal class ChannelListener(
    private val catalogDelegate: MutableState<LoadedPlaylist?>,
    private val appPreferencesDelegate: MutableState<AppPreferences>,
    private val preferencesStore: AppPreferencesStore,
    private val errorMessageDelegate: MutableState<String?>,
    private val liveQueueDelegate: MutableState<List<Channel>>,
    private val selectedPlayableDelegate: MutableState<Playable?>,
) : (Channel, List<Channel>) -> Unit {
    /**
     * The holders are passed as MutableState objects rather than their values, so playChannel gets
     * the live holders and not a snapshot taken when this listener was built.
     */
    override fun invoke(channel: Channel, channels: List<Channel>) {
        playChannel(
            catalogDelegate,
            appPreferencesDelegate,
            preferencesStore,
            errorMessageDelegate,
            liveQueueDelegate,
            selectedPlayableDelegate,
            channel,
            channels,
        )
    }
}
