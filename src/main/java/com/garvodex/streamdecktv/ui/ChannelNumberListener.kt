/*
 * Turns a numeric channel entry into a call to playChannelNumber, carrying the same kinds of state
 * holders as ChannelListener. Because it implements (Int) -> Unit, an instance can be passed
 * anywhere such a lambda is expected.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import com.garvodex.streamdecktv.data.AppPreferences
import com.garvodex.streamdecktv.data.AppPreferencesStore
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.shared.model.Channel

internal class ChannelNumberListener(
    private val liveQueueDelegate: MutableState<List<Channel>>,
    private val catalogDelegate: MutableState<LoadedPlaylist?>,
    private val appPreferencesDelegate: MutableState<AppPreferences>,
    private val preferencesStore: AppPreferencesStore,
    private val errorMessageDelegate: MutableState<String?>,
    private val selectedPlayableDelegate: MutableState<Playable?>,
) : (Int) -> Unit {
    override fun invoke(number: Int) {
        // Arguments follow this class's own constructor order, which starts with the live queue,
        // unlike ChannelListener. Keep them aligned with playChannelNumber's parameter list when
        // editing.
        playChannelNumber(
            liveQueueDelegate,
            catalogDelegate,
            appPreferencesDelegate,
            preferencesStore,
            errorMessageDelegate,
            selectedPlayableDelegate,
            number,
        )
    }
}
