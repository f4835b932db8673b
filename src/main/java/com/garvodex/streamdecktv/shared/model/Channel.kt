package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

/**
 * A live channel of a source; optional fields default to null and headers to an empty map, so JSON
 * may omit them.
 */
@Serializable
data class Channel(
    val id: String,
    val sourceId: String,
    val name: String,
    val streamUrl: String,
    val tvgId: String? = null,
    val tvgName: String? = null,
    val logoUrl: String? = null,
    val group: String? = null,
    val language: String? = null,
    val headers: Map<String, String> = emptyMap(),
)
