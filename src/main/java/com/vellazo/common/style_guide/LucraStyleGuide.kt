/*
 * The SDK's style guide: the screen background and heading font, and the surface colours that,
 * when set, replace the ones each component asks for.
 */
package com.vellazo.common.style_guide

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class LucraStyleGuide(
    val background: Color,
    val h6: TextStyle,
    val surface: Color? = null,
    val onSurface: Color? = null
)
