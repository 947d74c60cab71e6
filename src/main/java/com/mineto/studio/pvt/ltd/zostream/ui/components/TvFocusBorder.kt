/*
 * Builds the shared border for clickable TV surfaces: a 3dp outline with rounded 8dp corners and
 * no inset.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceDefaults

/**
 * Focus and press differ only in stroke color.
 */
@Composable
fun tvFocusedItemBorder(): ClickableSurfaceBorder = ClickableSurfaceDefaults.border(
    focusedBorder = Border(BorderStroke(3.dp, Color.White), inset = 0.dp, shape = RoundedCornerShape(8.dp)),
    pressedBorder = Border(BorderStroke(3.dp, Color(0xFFBFDBFE)), inset = 0.dp, shape = RoundedCornerShape(8.dp))
)
