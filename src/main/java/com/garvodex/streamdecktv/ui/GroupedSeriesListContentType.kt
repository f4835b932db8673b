/*
 * Returns the content type for the series at a list index by applying the supplied function to it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

class GroupedSeriesListContentType(
    private val contentType: (SeriesItem) -> Any?,
    private val items: List<SeriesItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
