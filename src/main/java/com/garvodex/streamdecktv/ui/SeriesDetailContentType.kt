/*
 * Returns the content type for the episode at a list index by applying the supplied function to
 * it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesEpisode

class SeriesDetailContentType(
    private val contentType: (SeriesEpisode) -> Any?,
    private val items: List<SeriesEpisode>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
