/*
 * The design system's outlined text field, with its label above the text once text is entered.
 */
package com.vellazo.core.designsystem.component.text

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.vellazo.core.designsystem.theme.Light_Purple
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor

/**
 * The field keeps no text of its own. The caller holds value and must pass what onValueChange
 * gives back in as value, or typing shows nothing.
 */
@Composable
fun LucraTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean,
    modifier: Modifier = Modifier
) {
    // The label is drawn in Light_Purple. The typed text uses the heading style, copied with the
    // onSurface colour added, which is white unless the style guide sets one.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label, color = onSurfaceColor(Light_Purple)) },
        singleLine = singleLine,
        textStyle = h6Font().copy(color = onSurfaceColor()),
        modifier = modifier
    )
}
