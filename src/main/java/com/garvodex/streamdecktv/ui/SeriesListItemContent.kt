/*
 * Draws the series at a list index as a PosterCard built from its title and poster URL, and
 * clicking the card opens that series.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garvodex.streamdecktv.shared.model.SeriesItem

internal class SeriesListItemContent(
    private val items: List<SeriesItem>,
    private val isTelevision: Boolean,
    private val onOpenSeries: (SeriesItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on both the callback and the item, so the open action object stays the same across
        // recompositions until one of them changes.
        val openSeries = remember(onOpenSeries, item) { OpenSeriesAction(onOpenSeries, item) }
        PosterCard(
            title = item.title,
            imageUrl = item.posterUrl,
            isTelevision = isTelevision,
            onClick = openSeries
        )
    }
}
