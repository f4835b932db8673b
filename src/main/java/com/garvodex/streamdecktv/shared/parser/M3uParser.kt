/*
 * Turns M3U playlist lines into a lazy sequence of live-channel or VOD catalog items. parse reads
 * the lines in order and keeps at most one pending entry, built from an #EXTINF line and updated
 * by any #EXTGRP and #EXTVLCOPT lines that follow it. The next line that is not a directive is
 * taken as the stream URL; it consumes the pending entry and yields one item. parseExtInf splits
 * the info payload into duration, attributes and display name, and toCatalogItem chooses Live or
 * Vod through isVod and derives a deterministic id.
 */
package com.garvodex.streamdecktv.shared.parser

import com.garvodex.streamdecktv.shared.model.Channel
import com.garvodex.streamdecktv.shared.model.VodItem

/**
 * Parser M3U pur, en streaming (séquence paresseuse).
 *
 * Supporte :
 * - #EXTM3U avec tvg-id / tvg-name / tvg-logo / tvg-language
 * - Une URL de flux par entrée
 * - Détection VOD vs live (film/movie, extensions vidéo, groupes "vod")
 */
class M3uParser {

    private companion object {
        const val EXT_INF = "#EXTINF:"
        const val EXT_GROUP = "#EXTGRP:"
        const val EXT_VLC_OPT = "#EXTVLCOPT:"
        /**
         * Kept as a signed Long; stableId reads the final hash as unsigned only when formatting
         * it.
         */
        const val FNV_OFFSET_BASIS = -3750763034362895579L
        const val FNV_PRIME = 1099511628211L
        /**
         * isVod matches these against the lowercased URL path after the query and fragment are cut
         * off.
         */
        val VOD_EXTENSIONS = setOf(
            ".mp4", ".mkv", ".avi", ".mov", ".m4v", ".webm"
        )
    }

    /**
     * Parse [lines] et émet des [M3uCatalogItem] au fil de l'eau.
     *
     * @param sourceId identifiant de la [com.garvodex.streamdecktv.shared.model.Source]
     *   auxquels les items produits seront rattachés (ajouté à l'id stable).
     * @param lines flux de lignes du contenu M3U.
     */
    fun parse(sourceId: String, lines: Sequence<String>): Sequence<M3uCatalogItem> = sequence {
        // Holds metadata from the last #EXTINF until a URL line consumes it; when it is null, a
        // URL line gets a bare entry titled from the URL.
        var pending: PendingEntry? = null
        // Only the very first raw line is checked for a BOM, even when that line is blank.
        var isFirst = true

        for (rawLine in lines) {
            val line = normalizeLine(rawLine, isFirst)
            isFirst = false
            // Blank lines leave pending untouched, so an #EXTINF separated from its URL by empty
            // lines still attaches to it.
            if (line.isEmpty()) continue

            when {
                line.startsWith(EXT_INF, ignoreCase = true) -> {
                    // A new #EXTINF replaces any pending entry that never received a URL, and that
                    // earlier metadata is lost.
                    pending = parseExtInf(line.substringAfter(':', ""))
                }

                line.startsWith(EXT_GROUP, ignoreCase = true) -> {
                    val group = line.substringAfter(':', "").trim().ifEmpty { null }
                    // With no pending entry the group is dropped; an empty group sets the override
                    // to null, so group-title applies again.
                    pending = pending?.copy(groupOverride = group)
                }

                line.startsWith(EXT_VLC_OPT, ignoreCase = true) -> {
                    val option = line.substringAfter(':', "")
                    // As with #EXTGRP, options seen before any #EXTINF are discarded.
                    pending = pending?.withVlcOption(option)
                }

                // Other '#' lines, including the #EXTM3U header, leave pending as it is.
                line.startsWith('#') -> {
                    // Autres directives EXT* non supportées : ignorées silencieusement.
                }

                else -> {
                    // Ligne de flux.
                    val entry = pending ?: PendingEntry(title = titleFromUrl(line))
                    // Cleared before yielding so that each metadata block attaches to exactly one
                    // URL.
                    pending = null
                    // The sequence suspends here until the consumer asks for the next item, so
                    // lines are pulled lazily.
                    yield(entry.toCatalogItem(sourceId, line))
                }
            }
        }
    }

    /**
     * Immutable accumulator for one entry, updated only through copy.
     */
    internal data class PendingEntry(
        val title: String,
        val durationSeconds: Long? = null,
        val attributes: Map<String, String> = emptyMap(),
        val groupOverride: String? = null,
        val headers: Map<String, String> = emptyMap(),
    )

    private fun PendingEntry.withVlcOption(option: String): PendingEntry {
        val key = option.substringBefore('=', "").trim().lowercase()
        val value = option.substringAfter('=', "").trim().takeIf { it.isNotEmpty() } ?: return this
        val headerName = when (key) {
            "http-user-agent" -> "User-Agent"
            "http-referrer", "http-referer" -> "Referer"
            "http-origin" -> "Origin"
            else -> return this
        }
        /**
         * Map plus pair overwrites, so a repeated option for the same header keeps the last value.
         */
        return copy(headers = headers + (headerName to value))
    }

    // --- Parsing de la ligne #EXTINF ----------------------------------------------------------

    /**
     * [payload] = partie après `#EXTINF:`. Format classique :
     * `-1 tvg-id="x" tvg-name="Name" tvg-logo="..." group-title="Sports",Nom affiché`
     * mais certains fournisseurs omettent l'attribut de durée, d'autres le remplacent par
     * des attributs nommés. On reste tolérant.
     */
    internal fun parseExtInf(payload: String): PendingEntry {
        // Commas inside quoted values, as in group-title="A, B", do not end the header.
        val commaIndex = payload.indexOfUnquotedComma()
        val header = if (commaIndex >= 0) payload.substring(0, commaIndex) else payload
        val displayName = if (commaIndex >= 0) payload.substring(commaIndex + 1).trim() else ""

        val firstSpace = header.indexOfFirst { it.isWhitespace() }
        // For `-1 tvg-id="x",News` the token is "-1", the attribute zone is `tvg-id="x"` and the
        // display name is "News".
        val durationToken = if (firstSpace >= 0) header.substring(0, firstSpace) else header
        val attributeZone = if (firstSpace >= 0) header.substring(firstSpace + 1) else ""

        // A first token containing '=', as in `tvg-id="x" ...`, means there is no duration, so the
        // whole header is parsed as attributes.
        val looksLikeDuration = durationToken.trim().isNotEmpty() && !durationToken.contains('=')
        // A token without '=' that is not numeric gives a null duration and is still cut off from
        // the attributes.
        val durationSeconds = if (looksLikeDuration) durationToken.trim().toDoubleOrNull() else null
        val attributes = parseAttributes(if (looksLikeDuration) attributeZone else header)

        // An empty display name falls back to tvg-name, then to name, then to "".
        val title = displayName.ifEmpty { attributes["tvg-name"] ?: attributes["name"].orEmpty() }

        // Negative values such as -1 become null, and fractional seconds are truncated by toLong.
        return PendingEntry(
            title = title,
            durationSeconds = durationSeconds?.takeIf { it >= 0 }?.toLong(),
            attributes = attributes,
        )
    }

    /**
     * Hand-written scanner: keys are lowercased, values trimmed, and a duplicate key keeps its
     * last value.
     */
    private fun parseAttributes(text: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        var i = 0
        while (i < text.length) {
            while (i < text.length && text[i].isWhitespace()) i++
            if (i >= text.length) break

            val keyStart = i
            while (i < text.length && !text[i].isWhitespace() && text[i] != '=') i++
            val key = text.substring(keyStart, i).trim().lowercase()
            while (i < text.length && text[i].isWhitespace()) i++

            if (key.isEmpty() || i >= text.length || text[i] != '=') {
                // Jeton sans valeur (flag nu) : ignoré.
                while (i < text.length && !text[i].isWhitespace()) i++
                continue
            }
            i++ // consomme '='
            while (i < text.length && text[i].isWhitespace()) i++

            val value: String
            // Single or double quotes are accepted; a backslash keeps the next character
            // literally, and an unclosed quote takes the rest of the text.
            if (i < text.length && (text[i] == '"' || text[i] == '\'')) {
                val quote = text[i]
                i++
                val sb = StringBuilder()
                var escaped = false
                while (i < text.length) {
                    val c = text[i]
                    i++
                    if (escaped) {
                        sb.append(c)
                        escaped = false
                    } else if (c == '\\') {
                        escaped = true
                    } else if (c == quote) {
                        break
                    } else {
                        sb.append(c)
                    }
                }
                value = sb.toString()
            } else {
                // An unquoted value runs up to the next whitespace.
                val valueStart = i
                while (i < text.length && !text[i].isWhitespace()) i++
                value = text.substring(valueStart, i)
            }
            result[key] = value.trim()
        }
        return result
    }

    /**
     * A backslash escapes only inside quotes; -1 means no unquoted comma, so parseExtInf treats
     * the whole payload as header and leaves the display name empty.
     */
    private fun String.indexOfUnquotedComma(): Int {
        var index = 0
        var quote: Char? = null
        var escaped = false
        while (index < length) {
            val c = get(index)
            when {
                escaped -> escaped = false
                c == '\\' && quote != null -> escaped = true
                quote != null && c == quote -> quote = null
                quote == null && (c == '"' || c == '\'') -> quote = c
                quote == null && c == ',' -> return index
            }
            index++
        }
        return -1
    }

    // --- Normalisation des lignes -------------------------------------------------------------

    private fun normalizeLine(raw: String, isFirstLine: Boolean): String {
        var line = raw
        // The BOM is removed only at the start of the first line and before trimming.
        if (isFirstLine && line.startsWith("\uFEFF")) line = line.removePrefix("\uFEFF")
        return line.trim()
    }

    // --- Construction d'un item -------------------------------------------------------------

    private fun PendingEntry.toCatalogItem(sourceId: String, streamUrl: String): M3uCatalogItem {
        // Blank attribute values are treated as absent.
        val tvgId = attributes["tvg-id"]?.takeIf { it.isNotBlank() }
        val tvgName = attributes["tvg-name"]?.takeIf { it.isNotBlank() }
        val logoUrl = attributes["tvg-logo"]?.takeIf { it.isNotBlank() }
        // An #EXTGRP group takes precedence over group-title.
        val group = groupOverride ?: attributes["group-title"]?.takeIf { it.isNotBlank() }
        val language = attributes["tvg-language"]?.takeIf { it.isNotBlank() }
            ?: attributes["language"]?.takeIf { it.isNotBlank() }
        // A blank title falls back to tvg-name, then to the last segment of the URL.
        val name = title.ifBlank { tvgName ?: titleFromUrl(streamUrl) }
        // The id depends only on source, tvg-id and URL, so repeating the same URL with the same
        // tvg-id in one source gives the same id.
        val stableId = stableId(sourceId, attributes["tvg-id"], streamUrl)

        // year is parsed with toIntOrNull, so a non-numeric year becomes null.
        return if (isVod(streamUrl, group, attributes)) {
            M3uCatalogItem.Vod(
                VodItem(
                    id = stableId,
                    sourceId = sourceId,
                    title = name,
                    streamUrl = streamUrl,
                    posterUrl = logoUrl,
                    group = group,
                    durationSeconds = durationSeconds,
                    year = attributes["year"]?.toIntOrNull(),
                    headers = headers,
                )
            )
        } else {
            M3uCatalogItem.Live(
                Channel(
                    id = stableId,
                    sourceId = sourceId,
                    name = name,
                    streamUrl = streamUrl,
                    tvgId = tvgId,
                    tvgName = tvgName,
                    logoUrl = logoUrl,
                    group = group,
                    language = language,
                    headers = headers,
                )
            )
        }
    }

    private fun isVod(
        streamUrl: String,
        group: String?,
        attributes: Map<String, String>,
    ): Boolean {
        // The first key present wins even when its value is not a VOD word: tvg-type="live" with
        // type="movie" falls through to the URL and group checks.
        val typeOverride = listOf("tvg-type", "content-type", "media-type", "type")
            .firstNotNullOfOrNull { attributes[it] }
            ?.lowercase()
        when (typeOverride) {
            "vod", "movie", "film", "video" -> return true
        }

        val path = streamUrl.substringBefore('?').substringBefore('#').lowercase()
        if (VOD_EXTENSIONS.any { path.endsWith(it) }) return true

        val normalizedGroup = group?.trim()?.lowercase().orEmpty()
        // "Movies HD" and "vod series" match; "VODs" and "Live" do not.
        return normalizedGroup == "vod" ||
            normalizedGroup.startsWith("vod ") ||
            normalizedGroup.startsWith("movies") ||
            normalizedGroup.startsWith("films") ||
            normalizedGroup.startsWith("cinema")
    }

    internal fun titleFromUrl(url: String): String {
        val path = url.substringBefore('?').substringBefore('#')
        val name = path.trimEnd('/').substringAfterLast('/')
        return name.substringBeforeLast('.', name).ifBlank { "Sans titre" }
    }

    /**
     * The '|' separators keep fields apart; the loop hashes UTF-16 code units, Long multiplication
     * wraps on overflow, and the hex output from toULong never carries a minus sign.
     */
    private fun stableId(sourceId: String, tvgId: String?, streamUrl: String): String {
        val stamp = sourceId + '|' + (tvgId ?: "") + '|' + streamUrl
        // FNV-1a 64 bits : déterministe.
        var hash = FNV_OFFSET_BASIS
        for (ch in stamp) {
            hash = hash xor ch.code.toLong()
            hash *= FNV_PRIME
        }
        return sourceId + ':' + hash.toULong().toString(16)
    }
}
