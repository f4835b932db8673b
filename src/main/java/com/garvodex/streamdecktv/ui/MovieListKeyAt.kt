/*
 * Maps a list index to a key by applying the per-movie key function to the item at that index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

internal class MovieListKeyAt(
    private val key: (VodItem) -> Any?,
    private val items: List<VodItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
