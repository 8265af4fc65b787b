/*
 * Shows an error message on one line, cut with an ellipsis when it doesn't fit.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.vellazo.core.designsystem.theme.h6Font

@Composable
fun SingleLineError(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(0xFFFF8A80),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = h6Font()
    )
}
