/*
 * Stand-in for Jetpack Compose's foundation layout (part of the Android UI renderer, not rebuilt
 * here): Box, Row, Column and Spacer emit nodes in order; sizes, paddings, weights and alignments
 * only lay out, so they add nothing.
 */
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Node
import androidx.compose.ui.unit.Dp

object Arrangement {
    interface Horizontal

    interface Vertical

    interface HorizontalOrVertical : Horizontal, Vertical

    private class Spacing(val name: String) : HorizontalOrVertical

    val Start: Horizontal = Spacing("Start")
    val Top: Vertical = Spacing("Top")
    val Center: HorizontalOrVertical = Spacing("Center")
    val SpaceBetween: HorizontalOrVertical = Spacing("SpaceBetween")

    fun spacedBy(space: Dp): HorizontalOrVertical = Spacing("spacedBy($space)")
}

interface BoxScope {
    @Suppress("UNUSED_PARAMETER")
    fun Modifier.align(alignment: Alignment): Modifier = this
}

interface RowScope {
    @Suppress("UNUSED_PARAMETER")
    fun Modifier.weight(weight: Float): Modifier = this
}

interface ColumnScope {
    @Suppress("UNUSED_PARAMETER")
    fun Modifier.weight(weight: Float): Modifier = this
}

private object LayoutScope : BoxScope, RowScope, ColumnScope {
    override fun Modifier.weight(weight: Float): Modifier = this
}

/**
 * contentAlignment and the row and column arrangements and alignments are ignored here; in Compose
 * they place the children.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun Box(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit = {},
) {
    Node("Box", modifier) { LayoutScope.content() }
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) {
    Node("Row", modifier) { LayoutScope.content() }
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    Node("Column", modifier) { LayoutScope.content() }
}

@Composable
fun Spacer(modifier: Modifier) {
    Node("Spacer", modifier)
}

/**
 * These size and padding helpers return the modifier unchanged here, while in Compose each adds a
 * layout element.
 */
fun Modifier.fillMaxSize(): Modifier = this

fun Modifier.fillMaxWidth(): Modifier = this

@Suppress("UNUSED_PARAMETER")
fun Modifier.width(width: Dp): Modifier = this

@Suppress("UNUSED_PARAMETER")
fun Modifier.height(height: Dp): Modifier = this

@Suppress("UNUSED_PARAMETER")
fun Modifier.size(size: Dp): Modifier = this

@Suppress("UNUSED_PARAMETER")
fun Modifier.padding(all: Dp): Modifier = this

@Suppress("UNUSED_PARAMETER")
fun Modifier.padding(horizontal: Dp = Dp(0f), vertical: Dp = Dp(0f)): Modifier = this
