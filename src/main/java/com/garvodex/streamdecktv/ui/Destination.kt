/*
 * Five destinations, each carrying a French display label and a one-character symbol.
 */
package com.garvodex.streamdecktv.ui

internal enum class Destination(val label: String, val symbol: String) {
    Home("Accueil", "⌂"),
    Live("Direct", "▶"),
    Movies("Films", "▣"),
    Series("Séries", "▤"),
    Settings("Source", "⚙"),
}
