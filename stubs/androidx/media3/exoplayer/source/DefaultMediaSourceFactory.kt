/*
 * Stand-in for media3-exoplayer (a player device, not available here): hands the data source
 * factory on to the player.
 */
package androidx.media3.exoplayer.source

import androidx.media3.datasource.DefaultDataSource

class DefaultMediaSourceFactory(internal val dataSourceFactory: DefaultDataSource.Factory)
