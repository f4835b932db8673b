/*
 * Returns the content type for the movie at a list index by applying the supplied function to it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

class GroupedMovieListContentType(
    private val contentType: (VodItem) -> Any?,
    private val items: List<VodItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
