package com.garvodex.streamdecktv.ui

import com.garvodex.streamdecktv.shared.model.SeriesItem

@Suppress("UNUSED_PARAMETER")
private object SeriesListDefaultKey : (SeriesItem) -> Any? {
    override fun invoke(item: SeriesItem): Any? = null
}
