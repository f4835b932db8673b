/*
 * Holds one catalog entry with its stream URL, optional display metadata and a header map, and can
 * be serialized with kotlinx.serialization.
 */
package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

/**
 * Every property with a default may be left out of decoded input, where it becomes null or an
 * empty map.
 */
@Serializable
data class VodItem(
    val id: String,
    val sourceId: String,
    val title: String,
    val streamUrl: String,
    val posterUrl: String? = null,
    val group: String? = null,
    val description: String? = null,
    val durationSeconds: Long? = null,
    val year: Int? = null,
    val headers: Map<String, String> = emptyMap(),
)
