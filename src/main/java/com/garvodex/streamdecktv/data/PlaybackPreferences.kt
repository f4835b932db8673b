package com.garvodex.streamdecktv.data

/**
 * Favourites, watch history and counts; defaults are what load returns for a missing section.
 */
data class PlaybackPreferences(
    val favoriteChannelIds: Set<String> = emptySet(),
    val recentChannelIds: List<String> = emptyList(),
    val watchCounts: Map<String, Int> = emptyMap(),
    val lastChannelId: String? = null,
)
