/*
 * Holds a label alongside a compiled Regex pattern, as plain data.
 */
package com.garvodex.streamdecktv.ui

internal data class CountryRule(
    val label: String,
    val pattern: Regex,
)
