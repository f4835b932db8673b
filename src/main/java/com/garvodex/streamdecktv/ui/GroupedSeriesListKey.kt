/*
 * Returns the key for the series at a list index by applying the supplied function to it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

class GroupedSeriesListKey(
    private val key: (SeriesItem) -> Any,
    private val items: List<SeriesItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
