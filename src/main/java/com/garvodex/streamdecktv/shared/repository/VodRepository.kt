/*
 * Suspending storage contract for VodItem records, with the same shape and paging defaults as
 * ChannelRepository.
 */
package com.garvodex.streamdecktv.shared.repository

import com.garvodex.streamdecktv.shared.model.VodItem

interface VodRepository {
    suspend fun upsertBatch(items: List<VodItem>)
    /**
     * With the defaults, a call returns at most the first 200 items from offset 0.
     */
    suspend fun getBySource(sourceId: String, offset: Int = 0, limit: Int = 200): List<VodItem>
    suspend fun getById(id: String): VodItem?
    suspend fun search(query: String, limit: Int = 50): List<VodItem>
    suspend fun deleteBySource(sourceId: String)
}
