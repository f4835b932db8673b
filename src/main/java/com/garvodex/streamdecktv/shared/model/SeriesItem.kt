package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

// Series container.
@Serializable
data class SeriesItem(
    val id: String,
    val sourceId: String,
    val seriesId: String,
    val title: String,
    val posterUrl: String? = null,
    val group: String? = null,
    val description: String? = null,
    val year: Int? = null,
)
