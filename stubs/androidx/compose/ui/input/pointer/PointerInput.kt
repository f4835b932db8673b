/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): there is no touch
 * screen, so a pointer input block is kept nowhere and never runs.
 */
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier

interface PointerInputScope

class PointerInputChange {
    fun consume() = Unit
}

@Suppress("UNUSED_PARAMETER")
fun Modifier.pointerInput(vararg keys: Any?, block: suspend PointerInputScope.() -> Unit): Modifier = this
