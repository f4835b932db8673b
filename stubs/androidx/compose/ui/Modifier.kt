/*
 * Stand-in for Jetpack Compose's Android UI layer (a renderer, not rebuilt here): a Modifier is a
 * plain list of elements. Only the elements that a user acts on (click, focus, keys) are kept;
 * the ones that only lay out or paint add nothing.
 */
package androidx.compose.ui

interface Modifier {
    val elements: List<Element> get() = emptyList()

    infix fun then(other: Modifier): Modifier = when {
        other.elements.isEmpty() -> this
        elements.isEmpty() -> other
        else -> CombinedModifier(elements + other.elements)
    }

    interface Element : Modifier {
        override val elements: List<Element> get() = listOf(this)
    }

    companion object : Modifier
}

private class CombinedModifier(override val elements: List<Modifier.Element>) : Modifier

/**
 * Where a child sits in its parent; with no layout here, it is only a name.
 */
interface Alignment {
    interface Horizontal

    interface Vertical

    companion object {
        val TopStart: Alignment = Placement("TopStart")
        val TopCenter: Alignment = Placement("TopCenter")
        val TopEnd: Alignment = Placement("TopEnd")
        val CenterStart: Alignment = Placement("CenterStart")
        val Center: Alignment = Placement("Center")
        val CenterEnd: Alignment = Placement("CenterEnd")
        val BottomCenter: Alignment = Placement("BottomCenter")
        val Top: Vertical = Placement("Top")
        val CenterVertically: Vertical = Placement("CenterVertically")
        val Start: Horizontal = Placement("Start")
        val CenterHorizontally: Horizontal = Placement("CenterHorizontally")
    }
}

private data class Placement(val name: String) : Alignment, Alignment.Horizontal, Alignment.Vertical
