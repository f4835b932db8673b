/*
 * Holds one catalog entry as either a live Channel or a VodItem; being sealed, a when over it is
 * exhaustive.
 */
package com.garvodex.streamdecktv.shared.parser

import com.garvodex.streamdecktv.shared.model.Channel
import com.garvodex.streamdecktv.shared.model.VodItem

sealed interface M3uCatalogItem {
    data class Live(val channel: Channel) : M3uCatalogItem
    data class Vod(val item: VodItem) : M3uCatalogItem
}
