/*
 * Binds one series to onOpenSeries, so a call with no arguments passes that series along.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

internal class GroupedSeriesOpenAction(
    private val onOpenSeries: (SeriesItem) -> Unit,
    private val item: SeriesItem
) : () -> Unit {
    override fun invoke() = onOpenSeries(item)
}
