/*
 * The design system's loading indicator and top app bar, whose back button calls onBackClick.
 */
package com.vellazo.core.designsystem.component

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.Dark_Purple
import com.vellazo.core.designsystem.theme.Light_Purple
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor

/**
 * Indeterminate progress spinner drawn in Light_Purple. onSurfaceColor gives the style guide's
 * onSurface instead when it sets one, and the current guide leaves it null.
 */
@Composable
fun LoadingIcon(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier, color = onSurfaceColor(Light_Purple))
}

/**
 * Bar 56 dp high across the full width, with the back button first and the title after it. The
 * title comes from a string resource, while the back label is fixed text.
 */
@Composable
fun LucraTopAppBar(
    @StringRes title: Int,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // surfaceColor(Dark_Purple) is the bar colour unless the style guide sets surface, which the
    // current guide leaves null.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(surfaceColor(Dark_Purple)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onBackClick) {
            // MainActivityTest finds this button by the exact text "Back".
            Text("Back", color = onSurfaceColor(Light_Purple), style = h6Font())
        }
        // onSurfaceColor() with no argument falls back to white, so the title differs from the
        // back label's Light_Purple.
        Text(stringResource(title), color = onSurfaceColor(), style = h6Font())
    }
}
