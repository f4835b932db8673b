@file:JvmName("AppPreferencesStoreKt")

package com.garvodex.streamdecktv.data

/**
 * Sentinel meaning no country or category filter; it is also the value written to storage.
 */
const val ALL_FILTER = "Tous"

private const val MAX_RECENT_CHANNELS = 50

fun AppPreferences.updateLiveCatalog(
    transform: LiveCatalogPreferences.() -> LiveCatalogPreferences,
): AppPreferences = copy(
    liveCatalog = liveCatalog.transform(),
)

/**
 * Adds the id if absent, otherwise removes it, so two calls restore the original set.
 */
fun AppPreferences.toggleFavorite(channelId: String): AppPreferences {
    val updatedFavorites = playback.favoriteChannelIds.toMutableSet().apply {
        if (!add(channelId)) {
            remove(channelId)
        }
    }

    return copy(
        playback = playback.copy(
            favoriteChannelIds = updatedFavorites,
        ),
    )
}

/**
 * Moves the id to the front of the recent list without duplicates, capped at 50; e.g. 50 stored
 * ids plus a new one keeps the new id and the first 49 others.
 */
fun AppPreferences.recordChannelWatch(channelId: String): AppPreferences {
    val updatedRecentIds = buildList {
        add(channelId)
        addAll(playback.recentChannelIds.filterNot { it == channelId }.take(MAX_RECENT_CHANNELS - 1))
    }

    val updatedWatchCounts = playback.watchCounts.toMutableMap().apply {
        // A first watch starts the count at 1.
        put(channelId, (get(channelId) ?: 0) + 1)
    }

    return copy(
        playback = playback.copy(
            recentChannelIds = updatedRecentIds,
            watchCounts = updatedWatchCounts,
            lastChannelId = channelId,
        ),
    )
}
