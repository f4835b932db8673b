/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): the view is made
 * once by factory, updated after each composition and kept in its node; it is not attached to a
 * window.
 */
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Node
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {},
) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    Node("View", modifier, text = view.javaClass.simpleName, view = view)
    SideEffect { update(view) }
}
