/*
 * Draws the column header for a transaction list, with four equal-width cells labelled date, type,
 * amount and status. Only the date cell reacts to taps: it calls onSortOrderChange, and the caller
 * is expected to flip sortLatestToOldest, which mirrors the arrow through getCarrotDirection. The
 * header keeps no sort state of its own.
 */
package com.vellazo.transaction_history.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.Dark_Purple
import com.vellazo.core.designsystem.theme.Light_Purple
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.surfaceColor

@Composable
fun TransactionHeader(
    sortLatestToOldest: Boolean,
    onSortOrderChange: () -> Unit,
    lucraStyleGuide: LucraStyleGuide = provideStyleGuide(),
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.background(surfaceColor(Dark_Purple)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The click handler comes after fillMaxHeight, so the whole height of the date cell
        // responds to a tap, not just the text and icon.
        Row(
            modifier = Modifier
                .weight(
                    1f,
                    true
                )
                .fillMaxHeight()
                .clickable(onClick = onSortOrderChange),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "date",
                color = onSurfaceColor(),
                textAlign = TextAlign.Center,
                style = h6Font()
            )
            Spacer(Modifier.width(5.dp))
            // A vertical scale of -1 mirrors the single down-arrow drawable around its centre, so
            // one resource shows both directions. When sortLatestToOldest is true it is drawn
            // unchanged.
            Image(
                painterResource(LucraIcons.CarrotDown),
                null,
                modifier = Modifier.graphicsLayer(scaleY = getCarrotDirection(sortLatestToOldest)),
                colorFilter = ColorFilter.tint(onSurfaceColor(Light_Purple))
            )
        }
        // Each remaining label takes weight 1f with fill set to true, just like the date cell, so
        // the width splits into four equal parts. For example, a 400dp row gives each cell 100dp.
        Text("type", textAlign = TextAlign.Center, modifier = Modifier.weight(1f, true),color = onSurfaceColor(), style = h6Font())
        Text("amount", textAlign = TextAlign.Center, modifier = Modifier.weight(1f, true),color = onSurfaceColor(), style = h6Font())
        Text("status", textAlign = TextAlign.Center, modifier = Modifier.weight(1f, true),color = onSurfaceColor(), style = h6Font())
    }
}

// Vertical scale for the arrow icon: flipped when sorting oldest first.
private fun getCarrotDirection(sortLatestToOldest: Boolean): Float {
    return if (sortLatestToOldest) 1f else -1f
}

@Preview
@Composable
private fun TransactionHeaderPreview() {
    // The preview passes false, so the arrow appears flipped. The fixed 50dp height gives the date
    // cell's fillMaxHeight a definite height to fill.
    TransactionHeader(
        sortLatestToOldest = false,
        { },
        modifier = Modifier.height(50.dp)
    )
}
