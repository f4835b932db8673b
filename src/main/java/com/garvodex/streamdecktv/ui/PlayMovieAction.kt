/*
 * A no-argument click action that passes the movie it was built with to the play callback.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

internal class PlayMovieAction(
    private val onPlayMovie: (VodItem) -> Unit,
    private val movie: VodItem
) : () -> Unit {
    override fun invoke() {
        onPlayMovie(movie)
    }
}
