/*
 * One playable series episode, linked to its series by seriesId and played from streamUrl.
 */
package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoded; headers then becomes an empty map.
 */
@Serializable
data class SeriesEpisode(
    val id: String,
    val seriesId: String,
    val title: String,
    val streamUrl: String,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val description: String? = null,
    val posterUrl: String? = null,
    val durationSeconds: Long? = null,
    val headers: Map<String, String> = emptyMap()
)
