/*
 * Stand-in for Jetpack Compose's foundation (part of the Android UI renderer, not rebuilt here):
 * clickable and focusable are kept on their node for the remote; background only paints and adds
 * nothing.
 */
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ClickElement
import androidx.compose.ui.node.FocusElement

@Suppress("UNUSED_PARAMETER")
fun Modifier.background(color: Color, shape: Shape? = null): Modifier = this

fun Modifier.clickable(onClick: () -> Unit): Modifier = this then ClickElement(onClick)

fun Modifier.focusable(): Modifier = this then FocusElement
