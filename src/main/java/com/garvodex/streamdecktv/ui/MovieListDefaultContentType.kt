/*
 * A content-type function that returns null for every movie item and ignores its argument.
 */
package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.VodItem

@Suppress("UNUSED_PARAMETER")
internal object MovieListDefaultContentType : (VodItem) -> Any? {
    override fun invoke(item: VodItem): Any? = null
}
