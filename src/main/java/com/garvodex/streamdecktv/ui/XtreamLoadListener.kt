/*
 * Mirrors M3uLoadListener with the same nine dependencies, but takes a server address, username
 * and password instead of a URL and forwards them to loadXtream. Both kinds of source can
 * therefore be wired to the same loading, error, saved-source, catalog, selected-series and
 * destination holders.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.data.PlaylistLoader
import com.garvodex.streamdecktv.data.SavedSource
import com.garvodex.streamdecktv.data.SourceStore
import com.garvodex.streamdecktv.shared.model.SeriesItem
import kotlinx.coroutines.CoroutineScope

internal class XtreamLoadListener(
    private val scope: CoroutineScope,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val errorMessageDelegate: MutableState<String?>,
    private val loader: PlaylistLoader,
    private val sourceStore: SourceStore,
    private val savedSourceDelegate: MutableState<SavedSource?>,
    private val catalogDelegate: MutableState<LoadedPlaylist?>,
    private val selectedSeriesDelegate: MutableState<SeriesItem?>,
    private val destinationDelegate: MutableState<Destination>,
) : (String, String, String) -> Unit {
    /**
     * All three parameters are positional Strings, so swapping server, username or password at a
     * call site still compiles. The order passed to loadXtream matches this signature: server,
     * then username, then password.
     */
    override fun invoke(server: String, username: String, password: String) {
        loadXtream(
            scope,
            isLoadingDelegate,
            errorMessageDelegate,
            loader,
            sourceStore,
            savedSourceDelegate,
            catalogDelegate,
            selectedSeriesDelegate,
            destinationDelegate,
            server,
            username,
            password,
        )
    }
}
