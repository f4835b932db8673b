/*
 * Drives MainActivity under Robolectric through the Remote helper, reading its screen dump as text
 * and checking labels, focus markers and messages. Each test opens a fresh activity through
 * start(). Tests that need stored state write it to SourceStore or AppPreferencesStore before
 * start(), because the activity reads those stores when it launches. The reset test reads the
 * store again afterwards to see what the click changed.
 */
package com.garvodex.streamdecktv

import android.view.KeyEvent
import androidx.activity.compose.Remote
import com.garvodex.streamdecktv.data.AppPreferences
import com.garvodex.streamdecktv.data.AppPreferencesStore
import com.garvodex.streamdecktv.data.SavedSource
import com.garvodex.streamdecktv.data.SourceStore
import com.garvodex.streamdecktv.data.toggleFavorite
import com.garvodex.streamdecktv.shared.model.SourceKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume. Remote.idle() then lets pending
     * work settle, so the first screen read shows a composed screen.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Remote.idle() }

    @Test
    fun startShowsTheDestinationsAndAnEmptyHome() {
        val screen = Remote.screen(start())
        // The assertion message is the whole screen dump, so a failing check prints what was
        // actually on screen.
        listOf("Accueil", "Direct", "Films", "Séries", "Source").forEach { assertTrue(screen, screen.contains("Text: $it")) }
        assertTrue(screen, screen.contains("Aucune source chargée."))
    }

    @Test
    fun savedSourceIsLoadedAgainAtStart() {
        // The password is empty. The credentials error shows up before anything is clicked, which
        // shows the activity tried to load the saved source at launch and refused it.
        SourceStore(context).save(SavedSource(SourceKind.XTREAM, "http://iptv.local:8080", "user", ""))
        val activity = start()
        Remote.click(activity, "Source")
        val screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("TextField: http://iptv.local:8080"))
        assertTrue(screen, screen.contains("Le nom d’utilisateur et le mot de passe sont obligatoires."))
    }

    @Test
    fun sourceModesSwitchWithLeftAndRightAndLoadingShowsErrors() {
        val activity = start()
        Remote.click(activity, "Source")
        // Six DOWN presses from the Source screen move focus onto the M3U mode button. The count
        // depends on how many focusable items come before it.
        repeat(6) { Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(Remote.screen(activity).contains("Button [focused]\n            Text: Playlist M3U"))
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        var screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Button [focused]\n            Text: Xtream"))
        assertTrue(screen, screen.contains("Text: Serveur") && screen.contains("Text: Mot de passe"))

        // DOWN moves focus from the mode buttons into the server field, so the typed text goes
        // there. Username and password stay empty, so Charger gives the credentials error.
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        Remote.type(activity, "http://iptv.local")
        Remote.click(activity, "Charger")
        assertTrue(Remote.screen(activity).contains("Le nom d’utilisateur et le mot de passe sont obligatoires."))

        Remote.press(activity, KeyEvent.KEYCODE_DPAD_UP)
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("Button [focused]\n            Text: Playlist M3U"))
        assertTrue(screen, screen.contains("Text: Adresse de la playlist M3U"))
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        Remote.type(activity, "http://")
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        screen = Remote.screen(activity)
        assertTrue(screen, screen.contains("L’adresse IPTV n’est pas valide. Vérifiez le serveur et le port."))
    }

    @Test
    fun resetClearsTheStoredPreferences() {
        val store = AppPreferencesStore(context)
        // A favourite is stored before launch so there is a non-default value for Réinitialiser to
        // erase.
        store.save(AppPreferences().toggleFavorite("c1"))
        val activity = start()
        Remote.click(activity, "Source")
        Remote.click(activity, "Réinitialiser")
        assertEquals(AppPreferences(), store.load())
    }
}
