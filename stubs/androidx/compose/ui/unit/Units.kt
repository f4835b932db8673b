/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): sizes are kept
 * as values; nothing lays them out.
 */
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float)

@JvmInline
value class TextUnit(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())

val Int.sp: TextUnit get() = TextUnit(toFloat())
