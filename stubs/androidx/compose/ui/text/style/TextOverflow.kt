/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): how text that
 * does not fit ends, kept as a value.
 */
package androidx.compose.ui.text.style

@JvmInline
value class TextOverflow(val name: String) {
    companion object {
        val Clip = TextOverflow("Clip")
        val Ellipsis = TextOverflow("Ellipsis")
    }
}
