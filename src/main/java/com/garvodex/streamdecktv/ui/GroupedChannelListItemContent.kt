/*
 * Draws one entry of a mixed channel list by index: a group title for header entries and a channel
 * row for row entries. The favorite and selected flags, and the play, select and favorite
 * callbacks, all use the preference snapshots held in its fields, so changes show only through a
 * new instance.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garvodex.streamdecktv.data.AppPreferences
import com.garvodex.streamdecktv.data.LiveCatalogPreferences
import com.garvodex.streamdecktv.shared.model.Channel

class GroupedChannelListItemContent(
    private val items: List<ChannelListEntry>,
    private val appPreferences: AppPreferences,
    private val liveCatalogPreferences: LiveCatalogPreferences,
    private val onLiveCatalogPreferencesChange: (LiveCatalogPreferences) -> Unit,
    private val onPlay: (Channel, List<Channel>) -> Unit,
    private val visibleChannels: List<Channel>,
    private val onToggleFavorite: (Channel) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Any index outside items makes the lookup throw. A header shows the count it carries, and
        // nothing is counted here.
        when (val entry = items[index]) {
            is ChannelListEntry.Header -> GroupTitle(entry.title, entry.count)
            is ChannelListEntry.Row -> ChannelRow(
                channel = entry.channel,
                favorite = entry.channel.id in appPreferences.playback.favoriteChannelIds,
                selected = liveCatalogPreferences.selectedChannelId == entry.channel.id,
                onPlay = ChannelRowPlay(
                    onLiveCatalogPreferencesChange = onLiveCatalogPreferencesChange,
                    liveCatalogPreferences = liveCatalogPreferences,
                    entry = entry,
                    onPlay = onPlay,
                    visibleChannels = visibleChannels
                ),
                onSelect = ChannelRowSelect(
                    liveCatalogPreferences = liveCatalogPreferences,
                    entry = entry,
                    onLiveCatalogPreferencesChange = onLiveCatalogPreferencesChange
                ),
                onToggleFavorite = ChannelRowToggleFavorite(
                    onToggleFavorite = onToggleFavorite,
                    entry = entry
                )
            )
        }
    }
}
