/*
 * A no-argument click action that passes the series it was built with to the open-series callback.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

internal class OpenSeriesAction(
    private val onOpenSeries: (SeriesItem) -> Unit,
    private val series: SeriesItem
) : () -> Unit {
    override fun invoke() {
        onOpenSeries(series)
    }
}
