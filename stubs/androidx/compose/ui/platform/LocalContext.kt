/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): the Context of
 * the activity that hosts the composition, provided by setContent.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
