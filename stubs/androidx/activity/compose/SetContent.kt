/*
 * Stand-in for androidx.activity.compose (not available here): setContent hosts the composition on
 * the main looper, with a Recomposer whose frame clock and effects run on that looper's clock, the
 * activity provided as LocalContext, and writes made outside composition applied.
 */
package androidx.activity.compose

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.UiApplier
import androidx.compose.ui.node.UiNode
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val host = composeHost ?: ComposeHost(this).also { composeHost = it }
    host.setContent(content)
}

internal class ComposeHost(private val context: Context) {
    val root = UiNode("Screen")
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A frame is sent as soon as the posted task runs, not on the display's vsync as on Android.
     */
    private val frameClock: BroadcastFrameClock = BroadcastFrameClock {
        handler.post { frameClock.sendFrame(SystemClock.uptimeMillis() * 1_000_000) }
    }
    private val coroutineContext = handler.asCoroutineDispatcher() + frameClock
    private val recomposer = Recomposer(coroutineContext)
    private val composition = Composition(UiApplier(root), recomposer)

    init {
        observeGlobalWrites()
        CoroutineScope(coroutineContext).launch { recomposer.runRecomposeAndApplyChanges() }
    }

    fun setContent(content: @Composable () -> Unit) {
        composition.setContent {
            CompositionLocalProvider(LocalContext provides context, content = content)
        }
    }

    private companion object {
        var observing = false

        /** State written outside composition (callbacks, coroutines) is applied on the main looper. */
        fun observeGlobalWrites() {
            if (observing) return
            observing = true
            Snapshot.registerGlobalWriteObserver {
                Handler(Looper.getMainLooper()).post { Snapshot.sendApplyNotifications() }
            }
        }
    }
}
