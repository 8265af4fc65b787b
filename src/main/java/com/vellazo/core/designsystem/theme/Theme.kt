/*
 * The design system's colours, heading font and safe padding, and the helpers that read them from
 * the style guide. A surface helper takes the colour its component asks for, which the style guide
 * replaces when it sets one.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.common.style_guide.LucraStyleGuide

val Dark_Purple = Color(0xFF2E1D52)
val Light_Purple = Color(0xFFC4B2F5)

// Space that system bars take at the top and bottom of the screen; none unless a host provides it.
data class SafePadding(val top: Dp = 0.dp, val bottom: Dp = 0.dp)

val LocalSafePadding = staticCompositionLocalOf { SafePadding() }

private val styleGuide = LucraStyleGuide(
    background = Color(0xFF180E2C),
    h6 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
)

fun provideStyleGuide(): LucraStyleGuide = styleGuide

fun backgroundColor(): Color = provideStyleGuide().background

fun surfaceColor(color: Color): Color = provideStyleGuide().surface ?: color

fun onSurfaceColor(color: Color = Color.White): Color = provideStyleGuide().onSurface ?: color

fun h6Font(): TextStyle = provideStyleGuide().h6
