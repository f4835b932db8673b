/*
 * Bundles what loading an M3U playlist from a URL needs: a coroutine scope, the loader, the source
 * store, and state holders for loading, error, saved source, catalog, selected series and
 * destination. When the instance is invoked as a (String) -> Unit, it hands all of them, with the
 * URL, to loadM3u.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.data.PlaylistLoader
import com.garvodex.streamdecktv.data.SavedSource
import com.garvodex.streamdecktv.data.SourceStore
import com.garvodex.streamdecktv.shared.model.SeriesItem
import kotlinx.coroutines.CoroutineScope

/**
 * The scope comes from whoever constructs this listener, so that caller owns its lifetime.
 */
internal class M3uLoadListener(
    private val scope: CoroutineScope,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val errorMessageDelegate: MutableState<String?>,
    private val loader: PlaylistLoader,
    private val sourceStore: SourceStore,
    private val savedSourceDelegate: MutableState<SavedSource?>,
    private val catalogDelegate: MutableState<LoadedPlaylist?>,
    private val selectedSeriesDelegate: MutableState<SeriesItem?>,
    private val destinationDelegate: MutableState<Destination>,
) : (String) -> Unit {
    /**
     * Nothing is checked here. The string reaches loadM3u exactly as the caller supplied it, blank
     * or not.
     */
    override fun invoke(url: String) {
        loadM3u(
            scope,
            isLoadingDelegate,
            errorMessageDelegate,
            loader,
            sourceStore,
            savedSourceDelegate,
            catalogDelegate,
            selectedSeriesDelegate,
            destinationDelegate,
            url,
        )
    }
}
