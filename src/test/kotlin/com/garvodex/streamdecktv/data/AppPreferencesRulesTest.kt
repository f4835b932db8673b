/*
 * Checks the pure update rules on AppPreferences and the early credential check in PlaylistLoader.
 * None of these tests needs an Android runtime.
 */
package com.garvodex.streamdecktv.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AppPreferencesRulesTest {
    @Test
    fun toggleFavoriteAddsThenRemoves() {
        val once = AppPreferences().toggleFavorite("a")
        assertEquals(setOf("a"), once.playback.favoriteChannelIds)
        // Toggling the same id twice gives a value equal to the defaults, so removing a favourite
        // leaves nothing behind.
        assertEquals(AppPreferences(), once.toggleFavorite("a"))
    }

    @Test
    fun recordChannelWatchMovesToFrontCountsAndCapsAtFifty() {
        // The history starts full with c1..c50. "new" goes to the front and c50 falls off. c10
        // then moves to the front with no duplicate, and the second c10 changes only its count, so
        // c49 ends up last.
        val full = AppPreferences(playback = PlaybackPreferences(recentChannelIds = (1..50).map { "c$it" }))
        val watched = full.recordChannelWatch("new").recordChannelWatch("c10").recordChannelWatch("c10")
        val recent = watched.playback.recentChannelIds
        assertEquals(50, recent.size)
        assertEquals(listOf("c10", "new", "c1"), recent.take(3))
        assertEquals(1, recent.count { it == "c10" })
        assertEquals("c49", recent.last())
        assertEquals(mapOf("new" to 1, "c10" to 2), watched.playback.watchCounts)
        assertEquals("c10", watched.playback.lastChannelId)
    }

    @Test
    fun updateLiveCatalogAndWireValues() {
        val updated = AppPreferences().updateLiveCatalog { copy(searchQuery = "news") }
        assertEquals("news", updated.liveCatalog.searchQuery)
        assertEquals(ChannelSortOption.MostWatched, ChannelSortOption.fromWireValue("most_watched"))
        // Both an unknown wire value and null fall back to ByCountry.
        assertEquals(ChannelSortOption.ByCountry, ChannelSortOption.fromWireValue("unknown"))
        assertEquals(ChannelSortOption.ByCountry, ChannelSortOption.fromWireValue(null))
    }

    @Test
    fun xtreamLoginRefusesBlankCredentials() {
        // The username is only a space. The expected message proves the blank check runs before
        // any connection attempt could fail differently.
        val error = assertThrows(PlaylistException::class.java) {
            runBlocking { PlaylistLoader().loadXtream("http://localhost:1", " ", "pass") }
        }
        assertEquals("Le nom d’utilisateur et le mot de passe sont obligatoires.", error.message)
    }
}
