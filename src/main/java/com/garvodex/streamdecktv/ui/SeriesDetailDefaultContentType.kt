package com.garvodex.streamdecktv.ui

/**
 * Maps every item to null, so no item gets a content type of its own.
 */
object SeriesDetailDefaultContentType : (Any?) -> Any? {
    /**
     * The item is never read, so the result is null for any input, null included.
     */
    override fun invoke(item: Any?): Any? = null
}
