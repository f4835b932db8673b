/*
 * Stand-in for Jetpack Compose's gesture detection (part of the Android UI renderer, not rebuilt
 * here): with no touch screen no drag ever arrives, so the detector waits forever.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.awaitCancellation

@Suppress("UNUSED_PARAMETER")
suspend fun PointerInputScope.detectHorizontalDragGestures(
    onDragStart: () -> Unit = {},
    onDragEnd: () -> Unit = {},
    onHorizontalDrag: (change: PointerInputChange, dragAmount: Float) -> Unit,
) {
    awaitCancellation()
}
