/*
 * Persists the whole AppPreferences state as one JSON string under a single SharedPreferences key,
 * and rebuilds it on load with defaults for anything missing or unreadable. load and save pass
 * through private extension converters for each section, which drop blank strings and unreadable
 * counts. The top-level functions never touch storage: they return updated copies, which the
 * caller must hand to save to persist.
 */
package com.garvodex.streamdecktv.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class AppPreferencesStore(context: Context) {
    private val preferences = context.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    fun load(): AppPreferences {
        // With no stored string, defaults are returned without any parsing.
        val rawState = preferences.getString(STATE_KEY, null) ?: return AppPreferences()

        // Malformed JSON throws inside runCatching and discards the whole stored state in favour
        // of defaults; a missing section only resets that section, through the null branch of its
        // converter.
        return runCatching {
            val root = JSONObject(rawState)
            AppPreferences(
                liveCatalog = root.optJSONObject("liveCatalog").toLiveCatalogPreferences(),
                playback = root.optJSONObject("playback").toPlaybackPreferences(),
            )
        }.getOrDefault(AppPreferences())
    }

    fun save(state: AppPreferences) {
        val root = JSONObject()
            .put("liveCatalog", state.liveCatalog.toJson())
            .put("playback", state.playback.toJson())

        // apply writes asynchronously, but a load made right afterwards in the same process
        // already sees the new string.
        preferences.edit()
            .putString(STATE_KEY, root.toString())
            .apply()
    }

    /**
     * After removal the next load takes the early return and yields defaults.
     */
    fun clear() {
        preferences.edit()
            .remove(STATE_KEY)
            .apply()
    }

    private fun JSONObject?.toLiveCatalogPreferences(): LiveCatalogPreferences {
        if (this == null) {
            return LiveCatalogPreferences()
        }

        return LiveCatalogPreferences(
            selectedCountry = optString("selectedCountry", ALL_FILTER).ifBlank { ALL_FILTER },
            selectedCategory = optString("selectedCategory", ALL_FILTER).ifBlank { ALL_FILTER },
            searchQuery = optString("searchQuery", ""),
            sortOption = ChannelSortOption.fromWireValue(optStringOrNull("sortOption")),
            selectedChannelId = optStringOrNull("selectedChannelId"),
        )
    }

    private fun JSONObject?.toPlaybackPreferences(): PlaybackPreferences {
        if (this == null) {
            return PlaybackPreferences()
        }

        return PlaybackPreferences(
            favoriteChannelIds = optJSONArray("favoriteChannelIds").toStringList().toSet(),
            recentChannelIds = optJSONArray("recentChannelIds").toStringList(),
            watchCounts = optJSONObject("watchCounts").toIntMap(),
            lastChannelId = optStringOrNull("lastChannelId"),
        )
    }

    private fun LiveCatalogPreferences.toJson(): JSONObject {
        return JSONObject()
            .put("selectedCountry", selectedCountry)
            .put("selectedCategory", selectedCategory)
            .put("searchQuery", searchQuery)
            .put("sortOption", sortOption.wireValue)
            .put("selectedChannelId", selectedChannelId)
    }

    private fun PlaybackPreferences.toJson(): JSONObject {
        return JSONObject()
            .put("favoriteChannelIds", JSONArray(favoriteChannelIds.toList()))
            .put("recentChannelIds", JSONArray(recentChannelIds))
            .put("watchCounts", JSONObject(watchCounts))
            .put("lastChannelId", lastChannelId)
    }

    private fun JSONArray?.toStringList(): List<String> {
        if (this == null) {
            return emptyList()
        }

        return buildList {
            for (index in 0 until length()) {
                // Blank entries are skipped, so an empty id never reaches the favourites or
                // recents.
                val value = optString(index)
                if (value.isNotBlank()) {
                    add(value)
                }
            }
        }
    }

    private fun JSONObject?.toIntMap(): Map<String, Int> {
        if (this == null) {
            return emptyMap()
        }

        return keys()
            .asSequence()
            .mapNotNull { key ->
                val count = optInt(key, Int.MIN_VALUE)
                if (count > Int.MIN_VALUE) key to count else null
            }
            .toMap()
    }

    private fun JSONObject.optStringOrNull(name: String): String? {
        // A missing key, a JSON null and a blank string all yield null.
        if (!has(name) || isNull(name)) {
            return null
        }

        return optString(name).takeIf { it.isNotBlank() }
    }

    private companion object {
        /**
         * Renaming this file name or STATE_KEY orphans any existing saved data, and load then
         * returns defaults.
         */
        const val PREFERENCES_NAME = "streamdeck_app_preferences"
        const val STATE_KEY = "app_state_v1"
    }
}

/**
 * Default for the country and category filters, and the substitute for blank stored values.
 */
const val ALL_FILTER = "Tous"

/**
 * Upper bound on the length of recentChannelIds after recordChannelWatch.
 */
private const val MAX_RECENT_CHANNELS = 50

fun AppPreferences.updateLiveCatalog(
    transform: LiveCatalogPreferences.() -> LiveCatalogPreferences,
): AppPreferences = copy(
    liveCatalog = liveCatalog.transform(),
)

/**
 * add returns false when the id is already present, which triggers removal: toggling "a" on {a}
 * gives {}, and toggling "b" gives {a, b}.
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
 * For recents [b, a, c], watching "a" gives [a, b, c], raises its count from 2 to 3, for example,
 * and sets lastChannelId to "a".
 */
fun AppPreferences.recordChannelWatch(channelId: String): AppPreferences {
    val updatedRecentIds = buildList {
        add(channelId)
        // The earlier copy is removed before taking 49, so the list holds no duplicates and never
        // exceeds 50.
        addAll(playback.recentChannelIds.filterNot { it == channelId }.take(MAX_RECENT_CHANNELS - 1))
    }

    val updatedWatchCounts = playback.watchCounts.toMutableMap().apply {
        // A channel with no count yet starts from 0, so its first watch records 1.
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
