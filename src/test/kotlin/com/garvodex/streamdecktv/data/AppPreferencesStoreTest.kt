/*
 * Saves AppPreferences and SavedSource through their stores, then reads them back through a new
 * store instance, so the values must come from storage. It also writes raw SharedPreferences
 * directly to check how damaged or partly invalid JSON loads.
 */
package com.garvodex.streamdecktv.data

import android.content.Context
import com.garvodex.streamdecktv.shared.model.SourceKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun savedStateLoadsBackAndClearGivesDefaults() {
        val store = AppPreferencesStore(context)
        // Empty storage loads as the defaults.
        assertEquals(AppPreferences(), store.load())
        // Every field differs from its default, so a field that fails to save or load would break
        // the equality.
        val state = AppPreferences(
            liveCatalog = LiveCatalogPreferences("France", "Sport", "tf", ChannelSortOption.MostWatched, "c1"),
            playback = PlaybackPreferences(setOf("c1", "c2"), listOf("c2", "c1"), mapOf("c1" to 3), "c2"),
        )
        store.save(state)
        assertEquals(state, AppPreferencesStore(context).load())

        store.clear()
        assertEquals(AppPreferences(), store.load())
    }

    @Test
    fun unreadableStateGivesDefaults() {
        // These raw writes only reach the loader because the file name and key match the ones
        // AppPreferencesStore reads.
        val raw = context.getSharedPreferences("streamdeck_app_preferences", Context.MODE_PRIVATE)
        raw.edit().putString("app_state_v1", "{not json").commit()
        // JSON that cannot be parsed loads as the defaults instead of throwing.
        assertEquals(AppPreferences(), AppPreferencesStore(context).load())

        // Blank filters, unknown sort values and bad counts fall back field by field.
        raw.edit().putString(
            "app_state_v1",
            """{"liveCatalog":{"selectedCountry":" ","sortOption":"nope","selectedChannelId":""},
               "playback":{"favoriteChannelIds":["a",""],"watchCounts":{"a":2,"b":"x"}}}""",
        ).commit()
        // The blank country, the unknown sort "nope" and the empty channel id each fall back to
        // their defaults. The "" favourite is dropped, and so is the non-numeric count for b,
        // while a=2 is kept.
        val loaded = AppPreferencesStore(context).load()
        assertEquals(LiveCatalogPreferences(), loaded.liveCatalog)
        assertEquals(PlaybackPreferences(favoriteChannelIds = setOf("a"), watchCounts = mapOf("a" to 2)), loaded.playback)
    }

    @Test
    fun sourceStoreKeepsTheLastSource() {
        val store = SourceStore(context)
        // With nothing saved, load gives null. The second save below replaces the first, so only
        // the last source is kept.
        assertNull(store.load())
        store.save(SavedSource(SourceKind.M3U, "http://h/list.m3u"))
        store.save(SavedSource(SourceKind.XTREAM, "http://h:8080", "user", "pass"))
        assertEquals(SavedSource(SourceKind.XTREAM, "http://h:8080", "user", "pass"), SourceStore(context).load())
    }
}
