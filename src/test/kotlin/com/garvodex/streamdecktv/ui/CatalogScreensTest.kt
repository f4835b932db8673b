/*
 * Renders StreamDeckContent in a plain ComponentActivity over a hand-built AppState holding four
 * channels, one film and one series. Tests drive it with Remote and check three things: the screen
 * dump, the shared AppState fields, and what AppPreferencesStore saved. show() sets the
 * destination before setContent, so the first composition already opens on that screen. Tests
 * change AppState values directly to put the UI in a given state, and call Remote.idle() before
 * reading the screen.
 */
package com.garvodex.streamdecktv.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.Remote
import androidx.activity.compose.setContent
import com.garvodex.streamdecktv.data.AppPreferences
import com.garvodex.streamdecktv.data.AppPreferencesStore
import com.garvodex.streamdecktv.data.ChannelSortOption
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.data.PlaybackPreferences
import com.garvodex.streamdecktv.data.PlaylistLoader
import com.garvodex.streamdecktv.data.SourceStore
import com.garvodex.streamdecktv.shared.model.Channel
import com.garvodex.streamdecktv.shared.model.SeriesEpisode
import com.garvodex.streamdecktv.shared.model.SeriesItem
import com.garvodex.streamdecktv.shared.model.VodItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogScreensTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own activity,
     * store and state.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val store = AppPreferencesStore(activity)
    private val channels = listOf(
        Channel("tf1", "s", "TF1", "http://127.0.0.1:9/tf1", tvgId = "tf1.fr", group = "FR | Généralistes"),
        Channel("bbc", "s", "BBC One", "http://127.0.0.1:9/bbc", group = "UK News"),
        Channel("rtl", "s", "RTL TVI", "http://127.0.0.1:9/rtl", group = "BE Généralistes"),
        Channel("arte", "s", "Arte", "http://127.0.0.1:9/arte", tvgId = "arte.fr", group = "FR | Généralistes"),
    )
    /**
     * The catalog is set directly, so no playlist loading runs in these tests.
     */
    private val state = AppState(AppPreferences(), null).apply {
        catalog.value = LoadedPlaylist(
            channels = channels,
            movies = listOf(VodItem("m1", "s", "Inception", "http://127.0.0.1:9/m1.mp4", group = "Films", year = 2010)),
            seriesCatalog = listOf(SeriesItem("s-series-7", "s", "7", "Dark", group = "Séries")),
        )
    }

    /**
     * setContent replaces any earlier content, so calling show again rebuilds the UI from the
     * current state.
     */
    private fun show(destination: Destination): String {
        state.destination.value = destination
        activity.setContent { StreamDeckContent(state, store, SourceStore(activity), PlaylistLoader()) }
        Remote.idle()
        return Remote.screen(activity)
    }

    /**
     * Keeps only Text lines that exactly match a channel name, in screen order. Group headings
     * such as "France (2)" and other texts are ignored, so the result is the order in which
     * channels are shown.
     */
    private fun liveOrder() = Remote.screen(activity).lines()
        .filter { it.trim().startsWith("Text: ") && it.trim().removePrefix("Text: ") in channels.map(Channel::name) }
        .map { it.trim().removePrefix("Text: ") }

    @Test
    fun liveChannelsAreGroupedByCountryThenSortedAsChosen() {
        val screen = show(Destination.Live)
        assertTrue(screen, screen.contains("Text: France (2)") && screen.contains("Text: Belgique (1)"))
        // With the default ByCountry sort, the France group comes first with Arte before TF1, then
        // RTL TVI under Belgique, then BBC One.
        assertEquals(listOf("Arte", "TF1", "RTL TVI", "BBC One"), liveOrder())

        // The sort button's label names the current option. Clicking it opens the "Trier les
        // chaînes" dialog.
        Remote.click(activity, "Trier : Par pays")
        assertTrue(Remote.screen(activity).contains("Text: Trier les chaînes"))
        Remote.click(activity, "Z → A")
        // Z → A gives one descending list by name with no grouping (TF1 > RTL TVI > BBC One >
        // Arte). The choice is also saved to the store.
        assertEquals(listOf("TF1", "RTL TVI", "BBC One", "Arte"), liveOrder())
        assertEquals(ChannelSortOption.AlphabeticalDesc, store.load().liveCatalog.sortOption)

        Remote.click(activity, "Trier : Z → A")
        // "Par catégorie" groups channels by their raw group value, hence the "UK News (1)"
        // heading.
        Remote.click(activity, "Par catégorie")
        assertTrue(Remote.screen(activity).contains("Text: UK News (1)"))
        Remote.click(activity, "Trier : Par catégorie")
        // Fermer closes the dialog without changing the sort.
        Remote.click(activity, "Fermer")
        assertFalse(Remote.screen(activity).contains("Trier les chaînes"))
    }

    @Test
    fun historySortsRecentAndMostWatchedFirst() {
        state.appPreferences.value = AppPreferences(
            playback = PlaybackPreferences(
                favoriteChannelIds = setOf("rtl"),
                recentChannelIds = listOf("bbc", "tf1"),
                watchCounts = mapOf("tf1" to 5, "bbc" to 2),
            ),
        )
        // Expected orders: RTL TVI comes first as the only favourite, then the rest by name.
        // Recent order follows recentChannelIds (bbc, tf1), then the unwatched channels by name.
        // Most watched goes tf1=5, bbc=2, then the zero-count channels by name.
        val expected = mapOf(
            ChannelSortOption.FavoritesFirst to listOf("RTL TVI", "Arte", "BBC One", "TF1"),
            ChannelSortOption.RecentlyWatched to listOf("BBC One", "TF1", "Arte", "RTL TVI"),
            ChannelSortOption.MostWatched to listOf("TF1", "BBC One", "Arte", "RTL TVI"),
        )
        show(Destination.Live)
        // Each round clicks the button labelled with the option currently saved, because that
        // label changes after every choice. The option's label also serves as the assertion
        // message.
        expected.forEach { (option, order) ->
            Remote.click(activity, "Trier : ${state.appPreferences.value.liveCatalog.sortOption.label()}")
            Remote.click(activity, option.label())
            assertEquals(option.label(), order, liveOrder())
        }
    }

    @Test
    fun filtersNarrowTheListUntilNothingMatches() {
        show(Destination.Live)
        // The France country filter leaves Arte and TF1.
        Remote.click(activity, "France")
        assertEquals(listOf("Arte", "TF1"), liveOrder())
        // Six DOWN presses reach the search field, going by the focus order. "tf" keeps TF1 and
        // drops Arte.
        repeat(6) { Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        Remote.type(activity, "tf")
        assertEquals(listOf("TF1"), liveOrder())
        // The "UK News" category combined with France matches nothing. All three filters stay
        // saved anyway.
        Remote.click(activity, "UK News")
        val screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Aucun résultat ne correspond à ces filtres."))
        val saved = store.load().liveCatalog
        assertEquals(listOf("France", "UK News", "tf"), listOf(saved.selectedCountry, saved.selectedCategory, saved.searchQuery))
    }

    @Test
    fun favoriteIsToggledAndSaved() {
        show(Destination.Live)
        // The first ☆ belongs to Arte, the first channel listed, so Arte becomes the favourite.
        Remote.click(activity, "☆")
        assertEquals(setOf("arte"), store.load().playback.favoriteChannelIds)
        assertTrue(Remote.screen(activity).contains("Text: ★"))
    }

    /**
     * Advancing the main looper by 1.2 s lets the delayed channel-number entry fire before the
     * next assertions read the state.
     */
    private fun typeChannelNumber(digit: Int) {
        Remote.press(activity, digit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
        Remote.idle()
    }

    @Test
    fun playingAChannelRecordsItAndWrapsAroundTheQueue() {
        show(Destination.Live)
        // Playing a channel saves it as selected. The queue is the displayed order, and RTL TVI is
        // at position 3 of 4.
        Remote.click(activity, "RTL TVI")
        assertEquals("rtl", store.load().liveCatalog.selectedChannelId)
        assertEquals(listOf("Arte", "TF1", "RTL TVI", "BBC One"), state.liveQueue.value.map { it.name })
        assertTrue(Remote.screen(activity).contains("Text: 3 / 4"))
        // From position 3, DOWN goes to BBC One (4), then wraps to Arte (1). UP then wraps back to
        // BBC One. The visits rtl, bbc, arte, bbc record recent history as bbc, arte, rtl, with no
        // duplicate.
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(Remote.screen(activity).contains("Text: 1 / 4"))
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("BBC One", state.selectedPlayable.value?.title)
        assertEquals(listOf("bbc", "arte", "rtl"), store.load().playback.recentChannelIds)
        // MENU toggles the favourite for the channel playing, BBC One.
        Remote.press(activity, KeyEvent.KEYCODE_MENU)
        assertEquals(setOf("bbc"), store.load().playback.favoriteChannelIds)

        // Digit 2 tunes the second queue entry, TF1. Digit 9 is past the four channels, so an
        // error text appears.
        typeChannelNumber(KeyEvent.KEYCODE_2)
        assertEquals("tf1", state.selectedPlayable.value?.channelId)
        typeChannelNumber(KeyEvent.KEYCODE_9)
        assertTrue(Remote.screen(activity).contains("Text: La chaîne 9 n’existe pas."))
        // BACK leaves the player and returns to the grouped channel list.
        Remote.press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue(Remote.screen(activity).contains("Text: France (2)"))
    }

    @Test
    fun homeRowsPlayChannelsAndFilms() {
        state.appPreferences.value = AppPreferences(playback = PlaybackPreferences(favoriteChannelIds = setOf("bbc")))
        val screen = show(Destination.Home)
        listOf("Favoris", "Chaînes", "Films", "Séries", "Inception", "Dark").forEach {
            assertTrue(screen, screen.contains("Text: $it\n"))
        }
        Remote.click(activity, "BBC One")
        // Clicking BBC One in the favourites row leaves only bbc in the queue.
        assertEquals(listOf("bbc"), state.liveQueue.value.map { it.id })
        // Clearing selectedPlayable closes the player, so the home rows can be clicked again.
        state.selectedPlayable.value = null
        Remote.idle()
        Remote.click(activity, "Inception")
        // A film plays as a Playable with its title, URL and no headers.
        assertEquals(Playable("Inception", "http://127.0.0.1:9/m1.mp4", emptyMap()), state.selectedPlayable.value)
    }

    @Test
    fun filmsPlayAndSeriesOpenTheirDetail() {
        // The film's subtitle joins its group and year.
        assertTrue(show(Destination.Movies).contains("Text: Films · 2010"))
        Remote.click(activity, "Inception")
        assertEquals("Inception", state.selectedPlayable.value?.title)
        state.selectedPlayable.value = null

        show(Destination.Series)
        Remote.click(activity, "Dark")
        var screen = Remote.screen(activity)
        // With this state, opening a series shows the message that episodes load only from an
        // Xtream source.
        assertTrue(screen, screen.contains("Text: Les épisodes ne se chargent qu’avec une source Xtream."))

        // The error is cleared and the loading flag set directly, to show the loading text. The
        // episode list set below then replaces it, with episode 1 shown as E01.
        state.seriesError.value = null
        state.isSeriesLoading.value = true
        Remote.idle()
        assertTrue(Remote.screen(activity).contains("Text: Chargement des saisons…"))
        state.isSeriesLoading.value = false
        state.seriesEpisodes.value = listOf(SeriesEpisode("e1", "7", "Secrets", "http://127.0.0.1:9/e1.mkv", episodeNumber = 1))
        Remote.idle()
        screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Text: E01") && !screen.contains("Chargement"))
        Remote.click(activity, "Secrets")
        assertEquals("Secrets", state.selectedPlayable.value?.title)
        state.selectedPlayable.value = null
        Remote.idle()
        // The back link closes the detail and returns to the series list.
        Remote.click(activity, "‹ Retour aux séries")
        screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Text: Dark") && !screen.contains("Retour"))
    }

    @Test
    fun emptyCatalogueListsSayNothingMatches() {
        // The channel and film lists are empty, and the series list keeps its default value. The
        // Live, Movies and Series screens each show the no-match message.
        state.catalog.value = LoadedPlaylist(emptyList(), emptyList())
        for (destination in listOf(Destination.Live, Destination.Movies, Destination.Series)) {
            assertTrue(show(destination).contains("Aucun résultat ne correspond à ces filtres."))
        }
    }
}
