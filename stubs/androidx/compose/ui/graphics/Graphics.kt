/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): colours and
 * shapes are kept as values; nothing paints them.
 */
package androidx.compose.ui.graphics

@JvmInline
value class Color(val argb: Long) {
    fun copy(alpha: Float): Color = Color((argb and 0xFFFFFFL) or ((alpha * 255).toLong() shl 24))

    companion object {
        val White = Color(0xFFFFFFFF)
        val Black = Color(0xFF000000)
        val Transparent = Color(0x00000000)
    }
}

interface Shape
