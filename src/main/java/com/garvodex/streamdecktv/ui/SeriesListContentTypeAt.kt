/*
 * Maps a list index to a content type by applying the per-series function to the item at that
 * index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

internal class SeriesListContentTypeAt(
    private val contentType: (SeriesItem) -> Any?,
    private val items: List<SeriesItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
