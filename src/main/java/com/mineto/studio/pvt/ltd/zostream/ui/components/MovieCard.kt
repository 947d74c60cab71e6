/*
 * Renders one movie as a 236dp-wide tile. The tile is a clickable 16:9 surface showing the cover
 * image, with a progress strip along its bottom edge, and a one-line title below it.
 * WatchProgressBar draws nothing unless both the watch position and the duration are positive. On
 * focus, the surface scales up, glows and takes the border from tvFocusedItemBorder. A click
 * passes the whole Movie to the caller.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.mineto.studio.pvt.ltd.zostream.R
import com.mineto.studio.pvt.ltd.zostream.model.Movie
import kotlin.ranges.coerceIn

@Composable
fun MovieCard(
    movie: Movie,
    modifier: Modifier = Modifier,
    surfaceModifier: Modifier = Modifier,
    onClick: (Movie) -> Unit = {}
) {
    // This lambda is remembered with movie and onClick as keys, so the Surface keeps the same
    // instance until one of them changes.
    val onCardClick = remember(movie, onClick) { { onClick(movie) } }

    Column(
        modifier = modifier
            .width(236.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            onClick = onCardClick,
            modifier = surfaceModifier.padding(8.dp).fillMaxWidth().aspectRatio(16f / 9f),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1.06f),
            border = tvFocusedItemBorder(),
            glow = ClickableSurfaceDefaults.glow(
                focusedGlow = Glow(Color(0xFF384FFF), 16.dp)
            )
        ) {
            Box {
                // Crop fills the fixed 16:9 box and trims any overflow, and the placeholder shows
                // until the image loads.
                AsyncImage(
                    model = movie.coverImg,
                    contentDescription = movie.description,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = painterResource(R.drawable.placeholder),
                    contentScale = ContentScale.Crop,
                )
                // Box draws its children in order, so the bar sits over the image and is aligned
                // to its bottom edge.
                WatchProgressBar(
                    movie = movie,
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }

        Text(
            text = movie.title,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun WatchProgressBar(movie: Movie, modifier: Modifier = Modifier) {
    // Returning here also keeps the division below from dividing by zero.
    if (movie.watchPosition <= 0 || movie.watchDuration <= 0) return
    // A value of 45 out of 90 gives 0.5, and a position past the duration is clamped to 1.0.
    val progress = (movie.watchPosition.toFloat() / movie.watchDuration).coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp)
            .background(Color.White.copy(alpha = 0.35f))
    ) {
        // This fills the progress fraction of the track's width over the translucent white
        // background.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress)
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.primary)
        )
    }
}
