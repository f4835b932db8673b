package com.garvodex.streamdecktv

import android.view.KeyEvent
import androidx.activity.compose.Remote
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start command (see README): starts MainActivity, prints its screen, then presses the
 * remote keys and types the texts of -Dremote in order ("DPAD_DOWN text:http://host/list.m3u"),
 * printing the screen after each. Surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Remote.idle()
        println(Remote.screen(activity))
        // A missing property gives no steps. Steps split on single spaces, so a typed text cannot
        // contain a space, and blank pieces from doubled spaces are dropped.
        for (step in System.getProperty("remote").orEmpty().split(' ').filter(String::isNotBlank)) {
            if (step.startsWith("text:")) {
                Remote.type(activity, step.removePrefix("text:"))
            } else {
                // Other steps are key names without the prefix, so DPAD_DOWN becomes
                // KEYCODE_DPAD_DOWN.
                Remote.press(activity, KeyEvent.keyCodeFromString("KEYCODE_$step"))
            }
            println("> $step")
            println(Remote.screen(activity))
        }
    }
}
