/*
 * Maps a list index to a content type by applying the per-movie function to the item at that
 * index.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

internal class MovieListContentTypeAt(
    private val contentType: (VodItem) -> Any?,
    private val items: List<VodItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
