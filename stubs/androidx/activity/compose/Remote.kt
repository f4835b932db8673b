/*
 * Part of the androidx.activity / Compose UI stand-ins: the screen and the remote. It prints the
 * tree that an activity's content emitted, clicks a node, types into the focused text field and
 * presses remote keys, then runs the main looper until idle. Keys that no handler takes do what
 * Android's focus system does: centre and enter click the focused node, the arrows move the focus
 * to the next (down, right) or previous (up, left) focusable node.
 */
package androidx.activity.compose

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.UiNode
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

object Remote {
    fun screen(activity: ComponentActivity): String = buildString {
        val root = root(activity)
        fun print(node: UiNode, depth: Int) {
            append("  ".repeat(depth)).append(node.kind)
            node.text?.let { append(": ").append(it) }
            if (node === root.focused) append(" [focused]")
            append('\n')
            node.children.forEach { print(it, depth + 1) }
        }
        print(root, 0)
    }

    /** Clicks the nearest clickable node that shows text, or holds a node that does. */
    fun click(activity: ComponentActivity, text: String) {
        val shown = root(activity).preorder().firstOrNull { it.text == text }
            ?: error("No node shows \"$text\"")
        val clickable = generateSequence(shown) { it.parent }.firstNotNullOfOrNull { it.onClick }
            ?: error("\"$text\" is not clickable")
        clickable()
        idle()
    }

    fun type(activity: ComponentActivity, text: String) {
        val field = root(activity).focused?.takeIf { it.onValueChange != null }
            ?: error("No text field has the focus")
        field.onValueChange!!(field.text.orEmpty() + text)
        idle()
    }

    fun press(activity: ComponentActivity, keyCode: Int) {
        val root = root(activity)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = ComposeKeyEvent(KeyEvent(action, keyCode))
            val path = generateSequence(root.focused ?: root) { it.parent }.toList()
            val handled = path.asReversed().any { it.onPreviewKey(event) } || path.any { it.onKey(event) }
            if (!handled && action == KeyEvent.ACTION_DOWN) moveOrClick(root, keyCode)
            idle()
        }
    }

    /** Runs the main looper until nothing is left to do there or on the background threads. */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        var quietRounds = 0
        while (quietRounds < 5 && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(10)
            quietRounds = if (looper.isIdle && !backgroundBusy()) quietRounds + 1 else 0
        }
    }

    private fun backgroundBusy() = Thread.getAllStackTraces().keys.any {
        it.state == Thread.State.RUNNABLE &&
            (it.name.startsWith("DefaultDispatcher-worker") || it.name.startsWith("ExoPlayer"))
    }

    private fun moveOrClick(root: UiNode, keyCode: Int) {
        // Focus moves in tree order here, unlike Android, which searches by position on screen.
        val focusables = root.preorder().filter { it.isFocusable }.toList()
        val index = focusables.indexOf(root.focused)
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> root.focused?.onClick?.invoke()
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT ->
                focusables.getOrNull(index + 1)?.let { root.focused = it }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT ->
                focusables.getOrNull(if (index < 0) 0 else index - 1)?.let { root.focused = it }
        }
    }

    private fun root(activity: ComponentActivity) =
        checkNotNull(activity.composeHost) { "setContent was not called" }.root
}
