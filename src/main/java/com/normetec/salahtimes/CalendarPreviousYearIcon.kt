/*
 * Draws the left-arrow icon for the previous-year control. Its tint reads selectedYear, so Compose
 * redraws it when the year changes: white while a step back is allowed, gray once the year reaches
 * minimumYear.
 */
package com.normetec.salahtimes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

internal class CalendarPreviousYearIcon(
    private val minimumYear: Int,
    private val selectedYear: MutableIntState
) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.KeyboardArrowLeft,
            contentDescription = "Previous Year",
            tint = if (selectedYear.intValue > minimumYear) Color.White else Color.Gray
        )
    }
}
