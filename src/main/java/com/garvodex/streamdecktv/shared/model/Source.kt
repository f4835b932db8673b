/*
 * Describes one serializable source; the optional URL and secret reference default to null, and a
 * new source is enabled with priority zero.
 */
package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class Source(
    val id: String,
    val name: String,
    val kind: SourceKind,
    val url: String,
    val epgUrl: String? = null,
    val secretRef: String? = null,
    val isEnabled: Boolean = true,
    val priority: Int = 0,
)
