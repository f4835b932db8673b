/*
 * Holds the catalog's country and category filters, search text, sort mode and selected channel,
 * with ALL_FILTER, empty-search, ByCountry and no-selection defaults.
 */
package com.garvodex.streamdecktv.data

data class LiveCatalogPreferences(
    val selectedCountry: String = ALL_FILTER,
    val selectedCategory: String = ALL_FILTER,
    val searchQuery: String = "",
    val sortOption: ChannelSortOption = ChannelSortOption.ByCountry,
    val selectedChannelId: String? = null,
)
