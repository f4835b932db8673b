/*
 * Lists the channel sort modes, each paired with a fixed string saved in JSON, and maps a stored
 * string back to its mode; a null or unknown string gives ByCountry.
 */
package com.garvodex.streamdecktv.data

enum class ChannelSortOption(val wireValue: String) {
    AlphabeticalAsc("alphabetical_asc"),
    AlphabeticalDesc("alphabetical_desc"),
    ByCountry("by_country"),
    ByCategory("by_category"),
    FavoritesFirst("favorites_first"),
    RecentlyWatched("recently_watched"),
    MostWatched("most_watched");

    companion object {
        fun fromWireValue(value: String?): ChannelSortOption {
            return entries.firstOrNull { it.wireValue == value } ?: ByCountry
        }
    }
}
