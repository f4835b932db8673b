/*
 * Suspending contract to list, fetch by id, upsert and delete Source records.
 */
package com.garvodex.streamdecktv.shared.repository

import com.garvodex.streamdecktv.shared.model.Source

interface SourceRepository {
    suspend fun getAll(): List<Source>
    suspend fun getById(id: String): Source?
    suspend fun upsert(source: Source)
    suspend fun delete(id: String)
}
