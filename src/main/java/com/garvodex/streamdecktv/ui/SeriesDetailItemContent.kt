/*
 * Returns a lazy-list item renderer that draws the episode at a given index of items as a rounded,
 * clickable and focusable card row. The label column has a fixed width, and the title and
 * description take the rest. Clicking passes onPlay and the episode to SeriesEpisodePlayAction.
 */
package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garvodex.streamdecktv.shared.model.SeriesEpisode

/**
 * The caller must give indices within items, since the lambda looks them up directly. padStart
 * only pads and never truncates, so 3 becomes E03 but 123 stays E123 within the 52dp label.
 */
@Composable
internal fun SeriesDetailItemContent(
    items: List<SeriesEpisode>,
    onPlay: (SeriesEpisode) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val episode = items[index]
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(cardBackground)
            .clickable(onClick = SeriesEpisodePlayAction(onPlay, episode))
            .focusable()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Episode label such as "E03", or a play symbol when the number is unknown
        Text(
            episode.episodeNumber?.let { "E" + it.toString().padStart(2, '0') } ?: "▶",
            modifier = Modifier.width(52.dp),
            color = streamAccent,
            fontWeight = FontWeight.Bold,
        )
        // weight(1f) gives this column whatever width the fixed label leaves.
        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f)) {
            Text(episode.title, color = Color.White, fontWeight = FontWeight.SemiBold)
            // With a null description, only the title line is drawn.
            episode.description?.let {
                // Long descriptions are cut to two lines ending in an ellipsis, so cards keep a
                // bounded height.
                Text(
                    it,
                    color = Color.White.copy(alpha = 0.55f),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
