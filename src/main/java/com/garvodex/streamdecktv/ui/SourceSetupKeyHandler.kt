/*
 * Handles key presses for the source setup. The right arrow selects XTREAM mode and the left arrow
 * selects M3U mode, and each one also moves focus to the matching control.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SourceSetupKeyHandler(
    private val xtreamModeRequester: FocusRequester,
    private val m3uModeRequester: FocusRequester,
    private val mode: MutableState<SourceMode>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // The handler acts only on key-down. A key-up returns false and is not consumed, even for
        // an arrow whose press was handled.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionRight -> {
                mode.value = SourceMode.XTREAM
                xtreamModeRequester.requestFocus()
                // Returning true marks the press as consumed. Keys other than the two arrows
                // return false and pass through.
                true
            }

            Key.DirectionLeft -> {
                mode.value = SourceMode.M3U
                m3uModeRequester.requestFocus()
                true
            }

            else -> false
        }
    }
}
