/*
 * A content-type function that returns null for every series item and ignores its argument.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

@Suppress("UNUSED_PARAMETER")
internal object SeriesListDefaultContentType : (SeriesItem) -> Any? {
    override fun invoke(item: SeriesItem): Any? = null
}
