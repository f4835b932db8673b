/*
 * Draws the series at a list index as a row whose open action hands that same series to
 * onOpenSeries.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garvodex.streamdecktv.shared.model.SeriesItem

class GroupedSeriesListItemContent(
    private val items: List<SeriesItem>,
    private val onOpenSeries: (SeriesItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Indexes outside items throw.
        val item = items[index]
        SeriesRow(item, GroupedSeriesOpenAction(onOpenSeries, item))
    }
}
