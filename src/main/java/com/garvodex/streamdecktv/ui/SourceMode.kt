/*
 * Picks between the two source kinds, M3U and XTREAM.
 */
package com.garvodex.streamdecktv.ui

internal enum class SourceMode {
    M3U,
    XTREAM,
}
