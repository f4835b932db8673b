/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): text styles are
 * kept as values; nothing draws them.
 */
package androidx.compose.ui.text.font

/**
 * There is no 1..1000 weight check here, unlike Compose, which throws.
 */
@JvmInline
value class FontWeight(val weight: Int) {
    companion object {
        val Medium = FontWeight(500)
        val SemiBold = FontWeight(600)
        val Bold = FontWeight(700)
    }
}
