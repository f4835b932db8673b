/*
 * Serializable enum listing the two kinds a Source can declare through its kind field.
 */
package com.garvodex.streamdecktv.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class SourceKind {
    M3U,
    XTREAM,
}
