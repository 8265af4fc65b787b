/*
 * Renders one transaction-history entry as a horizontal row of four equal-width cells: date over
 * time, type with optional method, amount, and status. Every cell shows a TransactionHistory field
 * as text, and the theme helpers supply the background, font and colors. A private preview renders
 * a sample entry.
 */
package com.vellazo.transaction_history.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.theme.Dark_Purple
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.transaction_history.TransactionHistory

@Composable
fun TransactionHistoryRow(
    transaction: TransactionHistory,
    lucraStyleGuide: LucraStyleGuide = provideStyleGuide(),
    modifier: Modifier = Modifier
) {
    // Type and, when present, the method on a second line
    val transactionType = if (transaction.method.isNotEmpty()) {
        // With type "similique" and method "card" this gives "similique\ncard", so that cell shows
        // two lines.
        transaction.type.lowercase() + "\n" + transaction.method.lowercase()
    } else {
        // An empty method gives only the lowercased type, with no trailing newline.
        transaction.type.lowercase()
    }
    Row(
        modifier = modifier
            .background(surfaceColor(Dark_Purple))
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // All four cells share this weight, so each gets an equal share of the row width. Weight
        // comes from RowScope, which is why the modifier is built inside the Row lambda.
        val columnModifier = Modifier.weight(1f)
        // The weight sits on this inner Row rather than on the Column, so the date and time stack
        // is centered within its cell.
        Row(
            modifier = columnModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = transaction.date,
                    textAlign = TextAlign.Center,
                    style = h6Font(),
                    color = onSurfaceColor()
                )
                // The time uses the same color at 70% opacity, so it reads as secondary beneath
                // the date.
                Text(
                    text = transaction.time,
                    textAlign = TextAlign.Center,
                    style = h6Font(),
                    color = onSurfaceColor().copy(alpha = 0.7f)
                )
            }
        }

        Text(
            text = transactionType,
            modifier = columnModifier,
            textAlign = TextAlign.Center,
            style = h6Font(),
            color = onSurfaceColor()
        )

        // The amount is shown unchanged, while type and status are lowercased.
        Text(
            text = transaction.amount,
            modifier = columnModifier,
            textAlign = TextAlign.Center,
            style = h6Font(),
            color = onSurfaceColor()

        )

        Text(
            text = transaction.status.lowercase(),
            modifier = columnModifier,
            textAlign = TextAlign.Center,
            style = h6Font(),
            color = onSurfaceColor()

        )
    }
}

@Preview
@Composable
private fun TransactionHistoryRowPreview() {
    // The sample has a non-empty method, so the preview shows the two-line type cell.
    TransactionHistoryRow(
        transaction = TransactionHistory(
            date = "12/12/2012",
            time = "12:12:20 PM",
            type = "similique",
            method = "card",
            amount = "$6.00",
            status = "eros"
        )
    )
}
