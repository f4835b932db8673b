/*
 * Returns the key for the movie at a list index by applying the supplied function to it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

class GroupedMovieListKey(
    private val key: (VodItem) -> Any,
    private val items: List<VodItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
