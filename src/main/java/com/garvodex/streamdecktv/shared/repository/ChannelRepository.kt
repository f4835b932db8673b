/*
 * Suspending storage contract for Channel records, looked up by id and grouped by source id.
 */
package com.garvodex.streamdecktv.shared.repository

import com.garvodex.streamdecktv.shared.model.Channel

interface ChannelRepository {
    suspend fun upsertBatch(channels: List<Channel>)
    /**
     * Pages with offset and limit; with the defaults, a call returns at most the first 200.
     */
    suspend fun getBySource(sourceId: String, offset: Int = 0, limit: Int = 200): List<Channel>
    suspend fun getById(id: String): Channel?
    suspend fun search(query: String, limit: Int = 50): List<Channel>
    suspend fun deleteBySource(sourceId: String)
}
