/*
 * Shows a centered notice for a month with no timetable data: an info icon, a white line naming
 * the month through formatMonthDisplay, and a smaller gray hint to try another month. All of it
 * sits in an inner full-width column padded by 24dp.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * selectedMonth is nullable, but the message uses !!, so callers must only show this when a month
 * is set. A null month throws NullPointerException during composition.
 */
@Composable
internal fun ColumnScope.monthlyPdfEmptyMessage(selectedMonth: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription leaves the icon out of accessibility output, so the text below
        // carries the meaning.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = AccentYellow
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "No timetable data available for ${formatMonthDisplay(selectedMonth!!)}.",
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // The 4dp top padding, together with the smaller gray font, sets this hint apart beneath
        // the main message.
        Text(
            text = "Data may not yet be published for this month. Please try a different month.",
            modifier = Modifier.padding(top = 4.dp),
            color = Color.Gray,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
