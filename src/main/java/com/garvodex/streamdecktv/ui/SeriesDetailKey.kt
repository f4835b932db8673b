/*
 * Returns the key for the episode at a list index by applying the supplied function to it.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesEpisode

class SeriesDetailKey(
    private val key: (SeriesEpisode) -> Any,
    private val items: List<SeriesEpisode>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
