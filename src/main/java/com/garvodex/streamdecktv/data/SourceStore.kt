package com.garvodex.streamdecktv.data

import android.content.Context
import com.garvodex.streamdecktv.shared.model.SourceKind
import org.json.JSONObject

/**
 * The last source that loaded: a playlist address, or an Xtream server with its login.
 */
data class SavedSource(
    val kind: SourceKind,
    val url: String,
    val username: String? = null,
    val password: String? = null,
)

/**
 * Keeps the last source that loaded as JSON in SharedPreferences, so it can be loaded again at
 * start.
 */
class SourceStore(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun load(): SavedSource? {
        val rawSource = preferences.getString(SOURCE_KEY, null) ?: return null
        // An unreadable entry counts as no saved source.
        return runCatching {
            val root = JSONObject(rawSource)
            SavedSource(
                kind = SourceKind.valueOf(root.getString("kind")),
                url = root.getString("url"),
                username = root.optString("username").takeIf { root.has("username") },
                password = root.optString("password").takeIf { root.has("password") },
            )
        }.getOrNull()
    }

    fun save(source: SavedSource) {
        val root = JSONObject()
            .put("kind", source.kind.name)
            .put("url", source.url)
            .put("username", source.username)
            .put("password", source.password)
        preferences.edit()
            .putString(SOURCE_KEY, root.toString())
            .apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "streamdeck_source"
        const val SOURCE_KEY = "saved_source_v1"
    }
}
