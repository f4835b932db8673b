/*
 * Binds one episode to onPlay, so a call with no arguments passes that episode along.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesEpisode

internal class SeriesEpisodePlayAction(
    private val onPlay: (SeriesEpisode) -> Unit,
    private val episode: SeriesEpisode
) : () -> Unit {
    override fun invoke() = onPlay(episode)
}
