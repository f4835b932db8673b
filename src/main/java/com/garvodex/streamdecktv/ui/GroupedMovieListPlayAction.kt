/*
 * Binds one movie to onPlay, so a call with no arguments passes that movie along.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

internal class GroupedMovieListPlayAction(
    private val onPlay: (VodItem) -> Unit,
    private val movie: VodItem
) : () -> Unit {
    override fun invoke() = onPlay(movie)
}
