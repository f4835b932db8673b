package com.garvodex.streamdecktv.shared.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class M3uParserTest {
    private val parser = M3uParser()

    private fun parse(text: String) = parser.parse("src", text.lineSequence()).toList()

    @Test
    fun parsesLiveChannelsAndFilmsWithTheirAttributes() {
        val items = parse(
            """
            ﻿#EXTM3U
            #EXTINF:-1 tvg-id="tf1.fr" tvg-name="TF1 HD" tvg-logo="http://l/tf1.png" group-title="France, TNT" tvg-language="Français",TF1
            #EXTVLCOPT:http-user-agent=Agent/1
            #EXTVLCOPT:http-referrer=http://ref/
            http://s/live/1.ts
            #EXTINF:120 group-title="News",Inception
            #EXTGRP:Films HD
            http://s/x/2
            #EXTINF:-1,Trailer
            http://s/movie/3.MP4?token=1
            """.trimIndent(),
        )

        val live = (items[0] as M3uCatalogItem.Live).channel
        assertEquals("TF1", live.name)
        assertEquals("tf1.fr", live.tvgId)
        assertEquals("TF1 HD", live.tvgName)
        assertEquals("http://l/tf1.png", live.logoUrl)
        assertEquals("France, TNT", live.group)
        assertEquals("Français", live.language)
        assertEquals(mapOf("User-Agent" to "Agent/1", "Referer" to "http://ref/"), live.headers)

        val byGroup = (items[1] as M3uCatalogItem.Vod).item
        assertEquals("Inception", byGroup.title)
        assertEquals("Films HD", byGroup.group)
        assertEquals(120L, byGroup.durationSeconds)
        assertTrue(byGroup.headers.isEmpty())
        assertTrue(items[2] is M3uCatalogItem.Vod)
    }

    @Test
    fun typeAttributesAndGroupsDecideBetweenLiveAndFilm() {
        val items = parse(
            """
            #EXTINF:-1 tvg-type="movie",Forced film
            http://s/a
            #EXTINF:-1 tvg-type="live" group-title="vod",Group decides
            http://s/b
            #EXTINF:-1 group-title="vodka tv",Not a vod group
            http://s/c
            """.trimIndent(),
        )
        assertEquals(listOf(true, true, false), items.map { it is M3uCatalogItem.Vod })
    }

    @Test
    fun quotingEscapesAndMissingDurationAreTolerated() {
        val entry = parser.parseExtInf("""tvg-name='A \'quoted\' name' group-title="x\"y" bare,""")
        assertEquals("A 'quoted' name", entry.title)
        assertEquals("x\"y", entry.attributes["group-title"])
        assertEquals(null, entry.durationSeconds)
    }

    @Test
    fun titlesFallBackToTheUrlAndDirectivesNeedAPendingEntry() {
        val items = parse(
            """
            #EXTGRP:Lost
            http://s/path/Morning%20News.m3u8?x=1
            #EXTINF:-1,
            http://s/other/
            """.trimIndent(),
        )
        val first = (items[0] as M3uCatalogItem.Live).channel
        assertEquals("Morning%20News", first.name)
        assertEquals(null, first.group)
        assertEquals("other", (items[1] as M3uCatalogItem.Live).channel.name)
        assertEquals("Sans titre", parser.titleFromUrl("http://s/.m3u"))
    }

    @Test
    fun idsAreStablePerSourceTvgIdAndUrl() {
        val text = "#EXTINF:-1 tvg-id=\"a\",A\nhttp://s/1\n#EXTINF:-1 tvg-id=\"\",B\nhttp://s/1\n#EXTINF:-1,C\nhttp://s/1"
        val ids = parse(text).map { (it as M3uCatalogItem.Live).channel.id }
        assertEquals(ids, parse(text).map { (it as M3uCatalogItem.Live).channel.id })
        assertTrue(ids.all { it.startsWith("src:") && !it.contains('-') })
        assertNotEquals(ids[0], ids[1])
        // A blank tvg-id hashes like a missing one.
        assertEquals(ids[1], ids[2])
        val otherSource = parser.parse("other", text.lineSequence()).first() as M3uCatalogItem.Live
        assertNotEquals(ids[0].substringAfter(':'), otherSource.channel.id.substringAfter(':'))
    }
}
