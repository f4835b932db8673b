/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): composables emit
 * UiNode's into a plain tree through the real Compose runtime. A node keeps what a user sees and
 * acts on: its kind, its text, its click and key handlers, whether it takes focus, a text field's
 * change handler and an embedded Android view. Nothing is measured or drawn.
 */
package androidx.compose.ui.node

import android.view.View
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent

class UiNode(val kind: String) {
    var text: String? = null
    var onValueChange: ((String) -> Unit)? = null
    var view: View? = null
    var parent: UiNode? = null
        private set
    val children = mutableListOf<UiNode>()

    /** Set on the root only: the node that has the focus. */
    var focused: UiNode? = null
        get() = field?.takeIf { it.root === this }
        set(value) {
            val previous = field
            field = value
            if (previous !== value) {
                previous?.notifyFocus(false)
                value?.notifyFocus(true)
            }
        }

    var modifier: Modifier = Modifier
        set(value) {
            field = value
            value.elements.filterIsInstance<FocusRequesterElement>().forEach { it.requester.node = this }
        }

    val root: UiNode get() = parent?.root ?: this
    val onClick: (() -> Unit)? get() = modifier.elements.filterIsInstance<ClickElement>().lastOrNull()?.onClick
    val isFocusable: Boolean
        get() = onValueChange != null || modifier.elements.any { it is ClickElement || it is FocusElement }

    fun onPreviewKey(event: KeyEvent) =
        modifier.elements.any { it is KeyElement && it.preview && it.handler(event) }

    fun onKey(event: KeyEvent) = modifier.elements.any { it is KeyElement && !it.preview && it.handler(event) }

    private fun notifyFocus(focused: Boolean) {
        val state = FocusState(focused)
        modifier.elements.filterIsInstance<FocusChangedElement>().forEach { it.onFocusChanged(state) }
    }

    fun preorder(): Sequence<UiNode> = sequence {
        yield(this@UiNode)
        children.forEach { yieldAll(it.preorder()) }
    }

    internal fun adopt(child: UiNode) {
        child.parent = this
    }

    internal fun release(child: UiNode) {
        child.parent = null
    }
}

internal class ClickElement(val onClick: () -> Unit) : Modifier.Element

internal object FocusElement : Modifier.Element

internal class FocusRequesterElement(val requester: FocusRequester) : Modifier.Element

internal class FocusChangedElement(val onFocusChanged: (FocusState) -> Unit) : Modifier.Element

internal class KeyElement(val preview: Boolean, val handler: (KeyEvent) -> Boolean) : Modifier.Element

class UiApplier(root: UiNode) : AbstractApplier<UiNode>(root) {
    override fun insertTopDown(index: Int, instance: UiNode) = Unit

    override fun insertBottomUp(index: Int, instance: UiNode) {
        current.children.add(index, instance)
        current.adopt(instance)
    }

    override fun remove(index: Int, count: Int) {
        current.children.subList(index, index + count).forEach(current::release)
        current.children.remove(index, count)
    }

    override fun move(from: Int, to: Int, count: Int) {
        current.children.move(from, to, count)
    }

    override fun onClear() {
        root.children.clear()
    }
}

/**
 * Emits one node of the given kind; its children are what content emits.
 */
@Composable
internal fun Node(
    kind: String,
    modifier: Modifier = Modifier,
    text: String? = null,
    onValueChange: ((String) -> Unit)? = null,
    view: View? = null,
    content: @Composable () -> Unit = {},
) {
    ComposeNode<UiNode, UiApplier>(
        factory = { UiNode(kind) },
        update = {
            set(text) { this.text = it }
            set(onValueChange) { this.onValueChange = it }
            set(view) { this.view = it }
            set(modifier) { this.modifier = it }
        },
        content = content,
    )
}
