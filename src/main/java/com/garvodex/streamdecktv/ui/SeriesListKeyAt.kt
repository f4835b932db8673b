/*
 * Maps a list index to a key by applying the per-series key function to the item at that index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

internal class SeriesListKeyAt(
    private val key: (SeriesItem) -> Any?,
    private val items: List<SeriesItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
