package com.garvodex.streamdecktv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.garvodex.streamdecktv.data.AppPreferencesStore
import com.garvodex.streamdecktv.data.PlaylistLoader
import com.garvodex.streamdecktv.data.SourceStore
import com.garvodex.streamdecktv.ui.StreamDeckApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StreamDeckApp(AppPreferencesStore(this), SourceStore(this), PlaylistLoader())
        }
    }
}
