/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): a key event
 * wraps the android.view.KeyEvent, as on Android, and key handlers are kept on their node.
 */
package androidx.compose.ui.input.key

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.KeyElement

@JvmInline
value class KeyEvent(val nativeKeyEvent: android.view.KeyEvent)

@JvmInline
value class KeyEventType(val value: Int) {
    companion object {
        val Unknown = KeyEventType(0)
        val KeyUp = KeyEventType(1)
        val KeyDown = KeyEventType(2)
    }
}

@JvmInline
value class Key(val keyCode: Int) {
    companion object {
        val DirectionUp = Key(android.view.KeyEvent.KEYCODE_DPAD_UP)
        val DirectionDown = Key(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        val DirectionLeft = Key(android.view.KeyEvent.KEYCODE_DPAD_LEFT)
        val DirectionRight = Key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
    }
}

val KeyEvent.key: Key get() = Key(nativeKeyEvent.keyCode)

val KeyEvent.type: KeyEventType
    get() = when (nativeKeyEvent.action) {
        android.view.KeyEvent.ACTION_DOWN -> KeyEventType.KeyDown
        android.view.KeyEvent.ACTION_UP -> KeyEventType.KeyUp
        else -> KeyEventType.Unknown
    }

fun Modifier.onPreviewKeyEvent(onPreviewKeyEvent: (KeyEvent) -> Boolean): Modifier =
    this then KeyElement(preview = true, handler = onPreviewKeyEvent)

fun Modifier.onKeyEvent(onKeyEvent: (KeyEvent) -> Boolean): Modifier =
    this then KeyElement(preview = false, handler = onKeyEvent)
