package com.garvodex.streamdecktv.ui

/**
 * Maps every item to null, so no item gets a key of its own.
 */
object GroupedSeriesListNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
