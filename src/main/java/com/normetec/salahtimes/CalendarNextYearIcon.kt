/*
 * Draws the right-arrow icon for the next-year control. Its tint reads the same selectedYear state
 * as the click handler, so it is white while a step forward is allowed and gray once the year
 * reaches currentYear.
 */
package com.normetec.salahtimes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

internal class CalendarNextYearIcon(
    private val currentYear: Int,
    private val selectedYear: MutableIntState
) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.KeyboardArrowRight,
            contentDescription = "Next Year",
            tint = if (selectedYear.intValue < currentYear) Color.White else Color.Gray
        )
    }
}
