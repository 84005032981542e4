/*
 * Draws one day cell of a month heatmap inside a lazy grid. The grid index becomes a day of the
 * given month, the prayers recorded for that date are counted, and the count picks the cell's
 * background shade and label color.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.normetec.salahtimes.ui.theme.NormetecAccent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar

internal class MonthHeatmapDayItem(
    private val calendar: Calendar,
    private val year: Int,
    private val month: Int,
    private val trackingManager: PrayerTrackingManager
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // Grid indexes start at zero, so index 0 is day 1 of the month.
        val day = index + 1
        // The month field counts from one while Calendar months count from zero, so month 3
        // becomes Calendar month 2, which is March. Every cell writes to this one shared calendar.
        calendar.set(year, month - 1, day)
        val date = calendar.time
        val prayersForDay = trackingManager.getPrayersForDate(date)
        // Sunrise is tracked but not counted as a prayer
        val prayedCount = prayersForDay.count { it.prayerName != "Sunrise" }

        // The shade steps up with the count: 0, 1–2, 3–4, then NormetecAccent for 5 or more.
        val completionColor = when {
            prayedCount == 0 -> Color(0xFF0A3D42)
            prayedCount in 1..2 -> Color(0xFF0A5050)
            prayedCount in 3..4 -> Color(0xFF0A7070)
            else -> NormetecAccent
        }

        Box(
            modifier = Modifier
                .size(32.dp)
                .background(completionColor, RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The day number is black on a cell with at least one counted prayer and gray on a
            // cell with none.
            Text(
                text = day.toString(),
                color = if (prayedCount > 0) Color.Black else Color.Gray,
                fontSize = 10.sp
            )
        }
    }
}
