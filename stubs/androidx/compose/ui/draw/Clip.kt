/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): clipping only
 * paints, so it adds nothing.
 */
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

@Suppress("UNUSED_PARAMETER")
fun Modifier.clip(shape: Shape): Modifier = this
