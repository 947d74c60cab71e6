/*
 * Draws one season as a clickable TV surface that calls the caller's onClick. isSelected swaps the
 * colours: white container with black text when selected, dark gray with white text otherwise.
 * Focus adds the shared border, a blue glow and a slight enlargement.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.mineto.studio.pvt.ltd.zostream.model.Season
import com.mineto.studio.pvt.ltd.zostream.ui.components.tvFocusedItemBorder

@Composable
fun SeasonItem(
    season: Season,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // A selected item stays white with or without focus, while an unselected one lightens to gray
    // on focus. The end padding leaves 10dp after each item.
    Surface(
        onClick = onClick,
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) Color.White else Color.DarkGray,
            focusedContainerColor = if (isSelected) Color.White else Color.Gray
        ),
        border = tvFocusedItemBorder(),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(elevationColor = Color(0xFF384FFF), elevation = 16.dp),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.08f),
        modifier = Modifier.padding(end = 10.dp),
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Falls back to seasonNumber when title is null, so a null title with seasonNumber 2
            // reads "Season 2".
            Text(
                text = season.title ?: "Season ${season.seasonNumber}",
                color = if (isSelected) Color.Black else Color.White,
                fontSize = 14.sp,
            )
        }
    }
}
