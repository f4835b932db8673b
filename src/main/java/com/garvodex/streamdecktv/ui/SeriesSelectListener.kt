/*
 * Forwards a chosen series to openSeries, together with a scope, the loader, the catalog holder
 * and state holders for the selected series, its episodes, its error text and its loading flag. A
 * caller only needs to supply the SeriesItem.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.runtime.MutableState
import com.garvodex.streamdecktv.data.LoadedPlaylist
import com.garvodex.streamdecktv.data.PlaylistLoader
import com.garvodex.streamdecktv.shared.model.SeriesEpisode
import com.garvodex.streamdecktv.shared.model.SeriesItem
import kotlinx.coroutines.CoroutineScope

internal class SeriesSelectListener(
    private val scope: CoroutineScope,
    private val selectedSeriesDelegate: MutableState<SeriesItem?>,
    private val seriesEpisodesDelegate: MutableState<List<SeriesEpisode>>,
    private val seriesErrorDelegate: MutableState<String?>,
    private val catalogDelegate: MutableState<LoadedPlaylist?>,
    private val isSeriesLoadingDelegate: MutableState<Boolean>,
    private val loader: PlaylistLoader,
) : (SeriesItem) -> Unit {
    /**
     * Each invocation calls openSeries with the same holder objects, so picking a second series
     * reuses those state objects instead of creating new ones.
     */
    override fun invoke(series: SeriesItem) {
        openSeries(
            scope,
            selectedSeriesDelegate,
            seriesEpisodesDelegate,
            seriesErrorDelegate,
            catalogDelegate,
            isSeriesLoadingDelegate,
            loader,
            series,
        )
    }
}
