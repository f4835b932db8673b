/*
 * Stand-in for Jetpack Compose's lazy lists (part of the Android UI renderer, not rebuilt here):
 * with no viewport, every item is composed, in order, under its key.
 */
package androidx.compose.foundation.lazy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Node

interface LazyItemScope

interface LazyListScope {
    fun item(key: Any? = null, contentType: Any? = null, content: @Composable LazyItemScope.() -> Unit)

    fun items(
        count: Int,
        key: ((index: Int) -> Any?)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    )
}

private object ItemScope : LazyItemScope

private class ListContent : LazyListScope {
    val entries = mutableListOf<Pair<Any?, @Composable () -> Unit>>()

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        entries += key to { ItemScope.content() }
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any?)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    ) {
        // Every item is composed at once; Compose's lazy lists compose only the items in view, and
        // they use contentType to reuse slots, which this stub drops.
        for (index in 0 until count) {
            entries += key?.invoke(index) to { ItemScope.itemContent(index) }
        }
    }
}

@Composable
private fun LazyList(kind: String, modifier: Modifier, content: LazyListScope.() -> Unit) {
    val list = ListContent().apply(content)
    Node(kind, modifier) {
        list.entries.forEachIndexed { index, (itemKey, itemContent) ->
            key(itemKey ?: index) { itemContent() }
        }
    }
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun LazyColumn(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: LazyListScope.() -> Unit,
) = LazyList("LazyColumn", modifier, content)

@Suppress("UNUSED_PARAMETER")
@Composable
fun LazyRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyListScope.() -> Unit,
) = LazyList("LazyRow", modifier, content)
