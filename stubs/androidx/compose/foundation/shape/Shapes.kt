/*
 * Stand-in for Jetpack Compose's foundation shapes (part of the Android UI renderer, not rebuilt
 * here): kept as values; nothing paints them.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

data class RoundedCornerShape(val size: Dp) : Shape

val CircleShape: Shape = object : Shape {}
