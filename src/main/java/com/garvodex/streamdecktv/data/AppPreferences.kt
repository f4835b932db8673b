/*
 * Groups the live catalog and playback sections that AppPreferencesStore saves together as one
 * JSON record.
 */
package com.garvodex.streamdecktv.data

data class AppPreferences(
    val liveCatalog: LiveCatalogPreferences = LiveCatalogPreferences(),
    val playback: PlaybackPreferences = PlaybackPreferences(),
)
