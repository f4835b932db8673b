/*
 * Draws the movie at a list index as a row whose play action hands that same movie to onPlay.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garvodex.streamdecktv.shared.model.VodItem

class GroupedMovieListItemContent(
    private val items: List<VodItem>,
    private val onPlay: (VodItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Indexes outside items throw.
        val movie = items[index]
        MovieRow(movie, GroupedMovieListPlayAction(onPlay, movie))
    }
}
