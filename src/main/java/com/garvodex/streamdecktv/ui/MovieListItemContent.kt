/*
 * Draws the movie at a list index as a PosterCard built from its title and poster URL, and
 * clicking the card plays that movie.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garvodex.streamdecktv.shared.model.VodItem

internal class MovieListItemContent(
    private val items: List<VodItem>,
    private val isTelevision: Boolean,
    private val onPlayMovie: (VodItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on both the callback and the item, so the click action is rebuilt only when one of
        // them changes.
        val playMovie = remember(onPlayMovie, item) { PlayMovieAction(onPlayMovie, item) }
        PosterCard(
            title = item.title,
            imageUrl = item.posterUrl,
            isTelevision = isTelevision,
            onClick = playMovie
        )
    }
}
