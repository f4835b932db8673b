/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): a FocusRequester
 * gives the focus to the node whose modifier holds it, and onFocusChanged hears when that node
 * gains or loses it.
 */
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.FocusChangedElement
import androidx.compose.ui.node.FocusRequesterElement
import androidx.compose.ui.node.UiNode

class FocusRequester {
    internal var node: UiNode? = null

    fun requestFocus() {
        val target = checkNotNull(node) { "FocusRequester is not attached to a node" }
        // The node gets the focus even if it is not focusable.
        target.root.focused = target
    }
}

fun Modifier.focusRequester(focusRequester: FocusRequester): Modifier =
    this then FocusRequesterElement(focusRequester)

class FocusState(val isFocused: Boolean)

fun Modifier.onFocusChanged(onFocusChanged: (FocusState) -> Unit): Modifier =
    this then FocusChangedElement(onFocusChanged)
