/*
 * Loads IPTV catalogs either from a plain M3U playlist or from an Xtream-style player API, and
 * turns provider responses into channels, movies, series and episodes. The public suspend entry
 * points switch to Dispatchers.IO, normalize the address, then go through
 * openCompatibleConnection, which tries each configured user agent in turn and follows redirects
 * by hand. The user agent that first got a 2xx reply is copied into each item's headers and into
 * XtreamSession, so later playback and episode loading reuse it. Network and parsing failures
 * become PlaylistException with French user-facing text. When the Xtream JSON API fails,
 * loadXtream falls back to the provider's get.php M3U export.
 */
package com.garvodex.streamdecktv.data

import com.garvodex.streamdecktv.shared.model.Channel
import com.garvodex.streamdecktv.shared.model.SeriesEpisode
import com.garvodex.streamdecktv.shared.model.SeriesItem
import com.garvodex.streamdecktv.shared.model.VodItem
import com.garvodex.streamdecktv.shared.parser.M3uCatalogItem
import com.garvodex.streamdecktv.shared.parser.M3uParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Apart from the injected parser it holds no fields, and each call opens and disconnects its own
 * connections.
 */
class PlaylistLoader(
    private val parser: M3uParser = M3uParser(),
) {
    /**
     * Blank or malformed input fails in normalizeHttpUrl with a PlaylistException. A URL from
     * which detectXtreamCredentials can extract both credentials takes the full Xtream path,
     * including its API-first attempt and M3U fallback. Any other URL is read directly as an M3U
     * playlist.
     */
    suspend fun loadM3u(url: String): LoadedPlaylist = withContext(Dispatchers.IO) {
        val normalized = normalizeHttpUrl(url, emptyMessage = "")
        // detectXtreamCredentials returns null whenever it cannot extract a server, username and
        // password, so the elvis operator then picks the plain playlist path.
        detectXtreamCredentials(normalized)?.let { credentials ->
            loadXtream(credentials.server, credentials.username, credentials.password)
        } ?: loadM3uPlaylist(normalized)
    }

    /**
     * Opens the URL, checks the first line, parses the whole body and keeps only live channels and
     * VOD entries. Both kinds of entry get the user agent that worked for this connection.
     */
    private fun loadM3uPlaylist(normalizedUrl: String): LoadedPlaylist {
        val openedConnection = openCompatibleConnection(normalizedUrl)
        val connection = openedConnection.connection
        try {
            // The parser reads the reader lazily through the sequence below, so parsing must
            // finish inside this use block, before the reader is closed.
            return connection.inputStream.bufferedReader().use { reader ->
                val firstLine = reader.readLine()?.trim().orEmpty()
                // An empty body or a first line with only whitespace is reported as an empty
                // playlist rather than as a parsing failure.
                if (firstLine.isBlank()) {
                    throw PlaylistException("Le fournisseur a renvoyé une playlist vide.")
                }
                if (
                    !firstLine.removePrefix("").startsWith("", ignoreCase = true) &&
                    !firstLine.startsWith("http://") &&
                    !firstLine.startsWith("https://")
                ) {
                    // Only the first 80 characters of the line go into the error message, which
                    // keeps a large error page from flooding the UI.
                    val preview = firstLine.take(80).replace(Regex(""), "")
                    throw PlaylistException("Réponse invalide du fournisseur : $preview")
                }
                // The query string is dropped before hashing. For example, list.m3u?token=a and
                // list.m3u?token=b yield the same sourceId, so refreshed tokens keep the same ids.
                val sourceId = "source-${normalizedUrl.substringBefore('?').hashCode()}"
                // The first line was already consumed for validation, so it is yielded again ahead
                // of the rest of the reader for the parser to see the full document.
                val lines = sequence {
                    yield(firstLine)
                    yieldAll(reader.lineSequence())
                }
                // toList forces the whole lazy parse while the reader is still open.
                val catalogItems = parser.parse(sourceId, lines).toList()
                // withUserAgent leaves any User-Agent header that the playlist itself set on an
                // entry untouched.
                val channels = catalogItems
                    .mapNotNull { (it as? M3uCatalogItem.Live)?.channel }
                    .map { channel ->
                        channel.copy(headers = channel.headers.withUserAgent(openedConnection.userAgent))
                    }
                val movies = catalogItems
                    .mapNotNull { (it as? M3uCatalogItem.Vod)?.item }
                    .map { movie ->
                        movie.copy(headers = movie.headers.withUserAgent(openedConnection.userAgent))
                    }
                // A playlist that parses but contains neither channels nor movies counts as a
                // failure.
                if (channels.isEmpty() && movies.isEmpty()) {
                    throw PlaylistException("Aucune chaîne ni aucun film n’a été trouvé.")
                }
                LoadedPlaylist(channels = channels, movies = movies)
            }
        } catch (exception: PlaylistException) {
            // PlaylistException is rethrown unchanged so that its specific text is not replaced by
            // the generic mapping in the next catch.
            throw exception
        } catch (exception: Exception) {
            throw exception.toUserMessage()
        } finally {
            // Runs on success and on failure, releasing the connection that
            // openCompatibleConnection handed over.
            connection.disconnect()
        }
    }

    /**
     * Credentials are trimmed and must both be non-blank. The JSON player API is tried first. Its
     * result, or its error message, decides whether the M3U export is attempted.
     */
    suspend fun loadXtream(
        server: String,
        username: String,
        password: String,
    ): LoadedPlaylist = withContext(Dispatchers.IO) {
        val user = username.trim()
        val pass = password.trim()
        if (user.isBlank() || pass.isBlank()) {
            throw PlaylistException("Le nom d’utilisateur et le mot de passe sont obligatoires.")
        }
        val normalizedServer = normalizeXtreamServer(server)
        // runCatching keeps any failure here, including a refused login or a missing catalog, so
        // its message can be combined with the fallback's message later.
        val apiResult = runCatching { loadXtreamApi(normalizedServer, user, pass) }
        // A successful API load returns at once from the whole withContext block.
        apiResult.getOrNull()?.let { return@withContext it }

        // Fall back to the provider's M3U export when the player API fails.
        val fallbackUrl = "$normalizedServer/get.php?username=${user.encode()}&password=${pass.encode()}&type=m3u_plus&output=ts"
        try {
            loadM3uPlaylist(fallbackUrl)
        } catch (fallbackException: Exception) {
            // The API message comes first, then the fallback message. Null messages are dropped
            // and identical ones appear only once, so two matching connection errors read as a
            // single sentence.
            val combinedMessage = sequenceOf(
                apiResult.exceptionOrNull()?.message,
                fallbackException.message,
            ).filterNotNull().distinct().joinToString(" ")
            // The generic text is used only when neither failure carried a message.
            throw PlaylistException(
                combinedMessage.ifBlank {
                    "Connexion Xtream impossible. Vérifiez le serveur, le port et vos identifiants."
                },
            )
        }
    }

    /**
     * Authenticates with player_api.php, then downloads the category maps and the live, VOD and
     * series lists. It builds the items with stream URLs that embed the encoded credentials.
     */
    private fun loadXtreamApi(
        server: String,
        username: String,
        password: String,
    ): LoadedPlaylist {
        val credentials = "username=${username.encode()}&password=${password.encode()}"
        // Hashing the normalized server gives ids that stay the same across credential changes on
        // the same server.
        val sourceId = "xtream-${server.hashCode()}"
        val authPayload = fetchJsonObject("$server/player_api.php?$credentials")
        // Providers send auth as a number, a string or a boolean. Converting it to a lowercase
        // string accepts 1, "1", true and "TRUE" alike.
        val auth = authPayload.optJSONObject("user_info")?.opt("auth")?.toString()?.lowercase()
        if (auth != "1" && auth != "true") {
            throw PlaylistException("Identifiants Xtream refusés ou abonnement inactif.")
        }

        // Category lists are optional. A failed fetch leaves an empty map, and the items then get
        // a null group.
        val liveCategories = runCatching {
            fetchCategories("$server/player_api.php?$credentials&action=get_live_categories")
        }.getOrDefault(emptyMap())
        val vodCategories = runCatching {
            fetchCategories("$server/player_api.php?$credentials&action=get_vod_categories")
        }.getOrDefault(emptyMap())
        val seriesCategories = runCatching {
            fetchCategories("$server/player_api.php?$credentials&action=get_series_categories")
        }.getOrDefault(emptyMap())
        // The live and VOD lists are required. A failure here throws out of this method, which
        // makes loadXtream try the M3U fallback. The series list below is optional.
        val liveStreams = fetchJsonArray("$server/player_api.php?$credentials&action=get_live_streams")
        val vodStreams = fetchJsonArray("$server/player_api.php?$credentials&action=get_vod_streams")
        val seriesItems = runCatching {
            fetchJsonArray("$server/player_api.php?$credentials&action=get_series")
        }.getOrDefault(JSONArray())

        val channels = mutableListOf<Channel>()
        // Entries that are not objects, or that lack stream_id, are skipped. A nameless third
        // entry is named "Chaîne 3" because the label uses index + 1.
        for (index in 0 until liveStreams.length()) {
            val item = liveStreams.optJSONObject(index) ?: continue
            val streamId = item.stringValue("stream_id") ?: continue
            val name = item.stringValue("name") ?: "Chaîne ${index + 1}"
            // direct_source replaces the built URL only when it is an absolute http or https
            // address.
            val directSource = item.stringValue("direct_source").takeIf {
                it != null && (it.startsWith("http://") || it.startsWith("https://"))
            }
            // An unknown or missing category_id looks up nothing, so group is null.
            channels += Channel(
                id = "$sourceId-live-$streamId",
                sourceId = sourceId,
                name = name,
                streamUrl = directSource
                    ?: ("$server/live/${username.encode()}/${password.encode()}/${streamId.encode()}" + ""),
                tvgId = item.stringValue("epg_channel_id") ?: item.stringValue(""),
                tvgName = name,
                logoUrl = item.stringValue("stream_icon"),
                group = liveCategories[item.stringValue("category_id")],
                headers = mapOf("User-Agent" to authPayload.userAgent),
            )
        }

        val movies = mutableListOf<VodItem>()
        for (index in 0 until vodStreams.length()) {
            val item = vodStreams.optJSONObject(index) ?: continue
            val streamId = item.stringValue("stream_id") ?: continue
            val name = item.stringValue("name") ?: "Film ${index + 1}"
            // The container extension is trimmed, and a blank value is replaced by the fallback
            // value.
            val extension = item.stringValue("container_extension")?.trim(*charArrayOf())?.takeIf { it.isNotBlank() } ?: ""
            val directSource = item.stringValue("direct_source").takeIf {
                it != null && (it.startsWith("http://") || it.startsWith("https://"))
            }
            // The poster and description come from the first non-empty key in the listed order.
            // Year uses year, then the first four characters of releaseDate or releasedate; for
            // example, "2019-05-01" gives 2019.
            movies += VodItem(
                id = sourceId + "" + streamId,
                sourceId = sourceId,
                title = name,
                streamUrl = directSource
                    ?: "$server/movie/${username.encode()}/${password.encode()}/${streamId.encode()}.${extension}",
                posterUrl = item.firstStringValue("stream_icon", "cover", "cover_big", "movie_image"),
                group = vodCategories[item.stringValue("category_id")],
                description = item.firstStringValue("plot", "description", "overview", "movie_description"),
                durationSeconds = item.longValue("duration_secs"),
                year = item.intValue("year")
                    ?: item.stringValue("releaseDate")?.take(4)?.toIntOrNull()
                    ?: item.stringValue("releasedate")?.take(4)?.toIntOrNull(),
                headers = mapOf("User-Agent" to authPayload.userAgent),
            )
        }

        val seriesCatalog = mutableListOf<SeriesItem>()
        for (index in 0 until seriesItems.length()) {
            val item = seriesItems.optJSONObject(index) ?: continue
            // series_id is required because loadSeriesEpisodes later needs it to fetch the
            // episodes.
            val rawSeriesId = item.stringValue("series_id") ?: continue
            val title = item.stringValue("name") ?: "Série ${index + 1}"
            // Episodes are not fetched here; SeriesItem keeps the raw seriesId for a later
            // loadSeriesEpisodes call.
            seriesCatalog += SeriesItem(
                id = "$sourceId-series-$rawSeriesId",
                sourceId = sourceId,
                title = title,
                posterUrl = item.firstStringValue("cover", "cover_big", "stream_icon", "movie_image"),
                group = seriesCategories[item.stringValue("category_id")],
                description = item.firstStringValue("plot", "description", "overview"),
                year = item.intValue("year") ?: item.stringValue("releaseDate")?.take(4)?.toIntOrNull(),
                seriesId = rawSeriesId,
            )
        }

        // A valid login that yields nothing is still an error, and loadXtream then tries the M3U
        // export.
        if (channels.isEmpty() && movies.isEmpty() && seriesCatalog.isEmpty()) {
            throw PlaylistException(
                "Le compte Xtream est valide mais le fournisseur n’a renvoyé aucun contenu.",
            )
        }
        // The session keeps the trimmed credentials and the user agent that passed authentication,
        // so loadSeriesEpisodes can build matching requests and headers.
        return LoadedPlaylist(
            channels = channels,
            movies = movies,
            seriesCatalog = seriesCatalog,
            xtreamSession = XtreamSession(
                server = server,
                username = username,
                password = password,
                userAgent = authPayload.userAgent,
            ),
        )
    }

    /**
     * Calls get_series_info for one series. The episodes field may be a flat array or an object
     * keyed by season, and both are flattened into one ordered list.
     */
    suspend fun loadSeriesEpisodes(
        session: XtreamSession,
        seriesId: String,
    ): List<SeriesEpisode> = withContext(Dispatchers.IO) {
        val credentials = "username=${session.username.encode()}&password=${session.password.encode()}"
        val payload = fetchJsonObject(
            "${session.server}/player_api.php?$credentials&action=get_series_info&series_id=${seriesId.encode()}",
        )
        val episodesValue = payload.body.opt("episodes")
        val rawEpisodes = mutableListOf<JSONObject>()
        when (episodesValue) {
            is JSONArray -> rawEpisodes += episodesValue.objects()
            is JSONObject -> {
                // Season keys are sorted numerically, with non-numeric keys last and in text
                // order. Keys "10", "2", "extra" become "2", "10", "extra", while a plain text
                // sort would put "10" before "2".
                episodesValue.keys().asSequence().toList()
                    .sortedWith(compareBy({ it.toIntOrNull() ?: Int.MAX_VALUE }, { it }))
                    .forEach { key ->
                        rawEpisodes += episodesValue.optJSONArray(key)?.objects().orEmpty()
                    }
            }
        }
        // Episodes whose id lookup yields null are dropped. The index still counts them, and it
        // serves only as a title fallback.
        val episodes = rawEpisodes.mapIndexedNotNull { index, episode ->
            val episodeId = episode.stringValue("") ?: return@mapIndexedNotNull null
            val info = episode.optJSONObject("info")
            val extension = episode.stringValue("container_extension")
                ?.trim(*charArrayOf())
                ?.takeIf { it.isNotBlank() }
                ?: ""
            // Season and episode numbers are read from the episode first, then from its info
            // object.
            val seasonNumber = episode.intValue("season") ?: info?.intValue("season")
            val episodeNumber = episode.intValue("episode_num") ?: info?.intValue("episode_num")
            // Without a title, an episode with episode_num 4 becomes "Épisode 4". With no number,
            // the label uses its position plus one.
            SeriesEpisode(
                id = "$seriesId-episode-$episodeId",
                seriesId = seriesId,
                title = episode.stringValue("title") ?: "Épisode ${episodeNumber ?: index + 1}",
                streamUrl = "${session.server}/series/${session.username.encode()}/${session.password.encode()}/${episodeId.encode()}.$extension",
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                description = info?.stringValue("plot") ?: episode.stringValue("plot"),
                posterUrl = info?.firstStringValue("movie_image", "cover_big", "cover"),
                durationSeconds = info?.longValue("duration_secs"),
                headers = mapOf("User-Agent" to session.userAgent),
            )
        }
        // An empty result after filtering is reported as an error rather than returned as an empty
        // list.
        if (episodes.isEmpty()) {
            throw PlaylistException("Aucun épisode n’a été trouvé pour cette série.")
        }
        episodes
    }

    /**
     * Builds a category_id to category_name map. Entries missing either field are skipped, and a
     * repeated id keeps the last name.
     */
    private fun fetchCategories(url: String): Map<String, String> {
        return fetchJsonArray(url).let { categories ->
            buildMap {
                for (index in 0 until categories.length()) {
                    val category = categories.optJSONObject(index) ?: continue
                    val id = category.stringValue("category_id") ?: continue
                    val name = category.stringValue("category_name") ?: continue
                    put(id, name)
                }
            }
        }
    }

    /**
     * Keeps the user agent next to the parsed object so that callers can put it into item headers.
     * A body that is not a JSON object becomes a PlaylistException.
     */
    private fun fetchJsonObject(url: String): JsonObjectResponse {
        val response = fetchText(url)
        return try {
            JsonObjectResponse(JSONObject(response.body), response.userAgent)
        } catch (_: Exception) {
            throw PlaylistException("La réponse Xtream du fournisseur n’est pas valide.")
        }
    }

    /**
     * A body that is not a JSON array, such as an error object, fails here with the catalog
     * message.
     */
    private fun fetchJsonArray(url: String): JSONArray {
        val response = fetchText(url)
        return try {
            JSONArray(response.body)
        } catch (_: Exception) {
            throw PlaylistException("Le catalogue Xtream du fournisseur n’est pas valide.")
        }
    }

    /**
     * Connection errors from openCompatibleConnection pass through unchanged, because it is called
     * outside the try. Only failures while reading the body are mapped by toUserMessage.
     */
    private fun fetchText(url: String): TextResponse {
        val openedConnection = openCompatibleConnection(url)
        return try {
            val body = openedConnection.connection.inputStream.bufferedReader().use { it.readText() }
            TextResponse(body, openedConnection.userAgent)
        } catch (exception: Exception) {
            throw exception.toUserMessage()
        } finally {
            // Disconnects after the body is read or after a read failure.
            openedConnection.connection.disconnect()
        }
    }

    /**
     * Tries each entry of USER_AGENTS in order. A 2xx reply returns the open connection, which the
     * caller must disconnect. A retryable status or an I/O error moves on to the next agent. Any
     * other status stops at once.
     */
    private fun openCompatibleConnection(url: String): OpenedConnection {
        var lastStatus: Int? = null
        var lastException: Exception? = null
        for (userAgent in USER_AGENTS) {
            try {
                val connection = openFollowingRedirects(url, userAgent)
                val status = connection.responseCode
                if (status in 200..299) return OpenedConnection(connection, userAgent)
                lastStatus = status
                connection.disconnect()
                // A 404, for example, fails immediately, while a 403 moves on to the next user
                // agent.
                if (!status.shouldRetry()) {
                    throw PlaylistException(
                        "Le fournisseur a refusé la connexion (code $status).",
                    )
                }
            } catch (exception: PlaylistException) {
                // PlaylistException, including redirect errors from openFollowingRedirects, is
                // rethrown so the generic catch below cannot swallow it and retry.
                throw exception
            } catch (exception: Exception) {
                lastException = exception
            }
        }
        // A seen status takes precedence over a later exception. If the first agent got 403 and
        // the second timed out, the message reports code 403.
        if (lastStatus != null) {
            throw PlaylistException(
                "Le fournisseur a refusé la connexion (code $lastStatus), même après les essais de compatibilité.",
            )
        }
        // toUserMessage accepts a null receiver and then gives the generic connection message.
        throw lastException.toUserMessage()
    }

    /**
     * Redirects are followed by hand so each hop keeps the chosen headers. HttpURLConnection does
     * not follow http to https redirects on its own.
     */
    private fun openFollowingRedirects(
        initialUrl: String,
        userAgent: String,
    ): HttpURLConnection {
        var currentUrl = URI(initialUrl).toURL()
        // Allows MAX_REDIRECTS + 1 requests, so up to five redirects are followed and the sixth
        // request must not redirect.
        repeat(MAX_REDIRECTS + 1) { redirectIndex ->
            val connection = currentUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.setRequestProperty("User-Agent", userAgent)
            connection.setRequestProperty(
                "Accept",
                "application/x-mpegURL, application/vnd.apple.mpegurl, application/json, text/plain, */*",
            )
            connection.setRequestProperty("Accept-Language", "")
            // Asks for an uncompressed body so the response is read exactly as sent.
            connection.setRequestProperty("Accept-Encoding", "identity")
            connection.setRequestProperty("Connection", "close")

            // Reading responseCode sends the request. Any status outside REDIRECT_CODES, errors
            // included, goes back to the caller to judge.
            val status = connection.responseCode
            if (status !in REDIRECT_CODES) return connection

            // The connection is disconnected before the missing-Location check, so it is released
            // on both outcomes.
            val location = connection.getHeaderField("Location")
            connection.disconnect()
            location ?: throw PlaylistException("Redirection invalide du fournisseur.")
            // A redirect on the last allowed request (redirectIndex 5) is reported as too many
            // redirects.
            if (redirectIndex == MAX_REDIRECTS) {
                throw PlaylistException("Le fournisseur effectue trop de redirections.")
            }
            // Resolving against the current URI handles relative Location values, such as
            // /list.m3u, as well as absolute ones.
            currentUrl = currentUrl.toURI().resolve(location).toURL()
        }
        // Every pass of the loop returns or throws, so this line only satisfies the function's
        // return type.
        throw IllegalStateException("Unreachable")
    }

    private fun normalizeXtreamServer(value: String): String {
        val normalized = normalizeHttpUrl(
            value,
            emptyMessage = "L’adresse du serveur Xtream est obligatoire.",
        )
        val uri = try {
            URI(normalized)
        } catch (_: Exception) {
            throw PlaylistException("L’adresse du serveur Xtream n’est pas valide.")
        }
        val path = uri.path.orEmpty()
            .replace(Regex("/(?:get|player_api)\\.php/?$", RegexOption.IGNORE_CASE), "")
            .trimEnd(*charArrayOf())
        return try {
            // Rebuilding from its parts with null query and fragment removes any credentials that
            // were pasted into the address.
            URI(uri.scheme, uri.userInfo, uri.host, uri.port, path, null, null)
                .toString()
                .trimEnd(*charArrayOf())
        } catch (_: Exception) {
            throw PlaylistException("L’adresse du serveur Xtream n’est pas valide.")
        }
    }

    /**
     * Any parsing failure inside runCatching yields null, which sends loadM3u down the plain
     * playlist path. The return null statements inside the lambda return from this whole function.
     */
    private fun detectXtreamCredentials(value: String): DetectedXtreamCredentials? {
        return runCatching {
            val uri = URI(value)
            if (!Regex("", RegexOption.IGNORE_CASE).containsMatchIn(uri.path.orEmpty())) {
                return null
            }

            // Parameters without '=' are skipped. Names are URL-decoded and lowercased, so
            // UserName matches username. A repeated name keeps its last value in toMap.
            val query = uri.rawQuery.orEmpty()
                .split(*charArrayOf())
                .mapNotNull { parameter ->
                    val separator = parameter.indexOf('=')
                    if (separator < 0) return@mapNotNull null
                    val name = URLDecoder.decode(
                        parameter.substring(0, separator),
                        Charsets.UTF_8.name(),
                    ).lowercase()
                    val value = URLDecoder.decode(
                        parameter.substring(separator + 1),
                        Charsets.UTF_8.name(),
                    )
                    name to value
                }
                .toMap()
            // Both credentials must be present and non-blank, or the URL is treated as an ordinary
            // playlist.
            val username = query["username"]?.takeIf { it.isNotBlank() } ?: return null
            val password = query["password"]?.takeIf { it.isNotBlank() } ?: return null
            val serverPath = uri.path.orEmpty()
                .replace(Regex("", RegexOption.IGNORE_CASE), "")
                .trimEnd(*charArrayOf())
            // Rebuilding the URI without query or fragment leaves only the scheme, user info,
            // host, port and the trimmed path as the server.
            val server = URI(uri.scheme, uri.userInfo, uri.host, uri.port, serverPath, null, null)
                .toString()
                .trimEnd(*charArrayOf())
            DetectedXtreamCredentials(server, username, password)
        }.getOrNull()
    }

    private fun normalizeHttpUrl(
        value: String,
        emptyMessage: String,
    ): String {
        val withEntitiesDecoded = value.trim().replace("", "&", ignoreCase = true)
        if (withEntitiesDecoded.isBlank()) throw PlaylistException(emptyMessage)
        val candidate = when {
            withEntitiesDecoded.startsWith("http://", ignoreCase = true) -> withEntitiesDecoded
            withEntitiesDecoded.startsWith("https://", ignoreCase = true) -> withEntitiesDecoded
            else -> "http://$withEntitiesDecoded"
        }
        return try {
            URI(candidate.replace(" ", "%20")).also { uri ->
                if (uri.host.isNullOrBlank()) throw IllegalArgumentException()
            }.toASCIIString()
        } catch (_: Exception) {
            throw PlaylistException("L’adresse IPTV n’est pas valide. Vérifiez le serveur et le port.")
        }
    }

    /**
     * Chooses the French message by substrings of the platform exception text, checked in the
     * order listed. A null receiver or an unmatched message gets the generic text.
     */
    private fun Exception?.toUserMessage(): PlaylistException {
        val message = this?.message.orEmpty()
        return PlaylistException(
            when {
                message.contains("timed out", ignoreCase = true) ->
                    "Le serveur met trop de temps à répondre. Vérifiez l’adresse et le port."
                message.contains("Connection refused", ignoreCase = true) ->
                    "Le serveur IPTV refuse la connexion. Vérifiez l’adresse exacte et le port."
                message.contains("cleartext", ignoreCase = true) ->
                    "Android bloque la connexion HTTP de ce serveur."
                message.contains("Unable to resolve host", ignoreCase = true) ->
                    "Le nom du serveur IPTV est introuvable. Vérifiez l’adresse."
                else ->
                    "Connexion impossible avec le serveur IPTV. Vérifiez l’adresse, le port et votre connexion Internet."
            },
        )
    }

    /**
     * Any existing User-Agent key, matched without regard to case, is kept as it is.
     */
    private fun Map<String, String>.withUserAgent(userAgent: String): Map<String, String> {
        return if (keys.any { it.equals("User-Agent", ignoreCase = true) }) {
            this
        } else {
            this + ("User-Agent" to userAgent)
        }
    }

    /**
     * A missing key, JSON null, or a value that is empty after trimming gives null. Numbers are
     * converted to text, so 123 becomes "123".
     */
    private fun JSONObject.stringValue(key: String): String? {
        return opt(key)?.takeIf { it != JSONObject.NULL }?.toString()?.trim()?.takeIf(String::isNotEmpty)
    }

    /**
     * Returns the first key, in argument order, that holds a usable value.
     */
    private fun JSONObject.firstStringValue(vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { stringValue(it) }
    }

    /**
     * "5400" gives 5400, while "90.5" or a non-numeric value gives null.
     */
    private fun JSONObject.longValue(key: String): Long? = stringValue(key)?.toLongOrNull()

    private fun JSONObject.intValue(key: String): Int? = stringValue(key)?.toIntOrNull()

    /**
     * Entries that are not JSON objects are silently left out.
     */
    private fun JSONArray.objects(): List<JSONObject> {
        return buildList {
            for (index in 0 until length()) {
                optJSONObject(index)?.let(::add)
            }
        }
    }

    /**
     * Uses form encoding, so a space becomes "+".
     */
    private fun String.encode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

    /**
     * Statuses 401, 403, 406 and 429, and anything from 600 up, make openCompatibleConnection try
     * the next user agent.
     */
    private fun Int.shouldRetry(): Boolean {
        return this in setOf(
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN,
            HttpURLConnection.HTTP_NOT_ACCEPTABLE,
            429,
        ) || this >= 600
    }

    /**
     * Keeps the user agent of the request that produced the body. optJSONObject delegates to the
     * body so the auth check can read user_info.
     */
    private data class JsonObjectResponse(
        val body: JSONObject,
        val userAgent: String,
    ) {
        fun optJSONObject(key: String): JSONObject? = body.optJSONObject(key)
    }

    /**
     * The connection is already open with a 2xx status, and the receiver must disconnect it.
     */
    private data class OpenedConnection(
        val connection: HttpURLConnection,
        val userAgent: String,
    )

    private data class TextResponse(
        val body: String,
        val userAgent: String,
    )

    private data class DetectedXtreamCredentials(
        val server: String,
        val username: String,
        val password: String,
    )

    private companion object {
        /**
         * Connect and read timeouts in milliseconds apply to each request, including each redirect
         * hop.
         */
        const val CONNECT_TIMEOUT_MS = 15_000
        const val READ_TIMEOUT_MS = 45_000
        const val MAX_REDIRECTS = 5
        /**
         * The 301, 302 and 303 constants plus 307 and 308 are the statuses handled as redirects.
         */
        val REDIRECT_CODES = setOf(
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER,
            307,
            308,
        )
        /**
         * openCompatibleConnection tries these in list order and reports the one that first
         * succeeded.
         */
        val USER_AGENTS = listOf(
            "",
            "",
            "",
        )
    }
}
