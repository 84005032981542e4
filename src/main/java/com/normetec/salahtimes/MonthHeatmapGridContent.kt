/*
 * Fills a lazy grid with one month, each day shaded by how many prayers were logged. Blank cells
 * come first, firstDayOfWeek of them, so day 1 falls in its weekday column. Then each day's cell
 * takes its count from the tracking manager, maps it to a color and draws the day number over a
 * faded fill of that color. The calendar passed in is overwritten for every day cell.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Calendar
import java.util.Date

internal class MonthHeatmapGridContent(val firstDayOfWeek: Int, val daysInMonth: Int, val calendar: Calendar, val year: Int, val month: Int, val trackingManager: PrayerTrackingManager) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
            // Empty cells before the first day of the month
            scope.items(firstDayOfWeek) { index ->
                // Empty cell
                Box(
                    modifier = Modifier.size(0.dp)
                )
            }
            
            // Day cells
            scope.items(daysInMonth) { index ->
                val day = index + 1
                // Cached per year, month and day, so the count is read once and is not refreshed
                // on later recompositions unless one of those keys changes.
                val dayData = remember(year, month, day) {
                    calendar.time = Date()
                    // month is 1-based here while Calendar months are 0-based: month 3, day 15
                    // becomes March 15 at 00:00:00 local time.
                    calendar.set(year, month - 1, day, 0, 0, 0)
                    // The six-argument set leaves milliseconds untouched, so they are cleared here
                    // to get an exact midnight timestamp.
                    calendar.set(Calendar.MILLISECOND, 0)
                    
                    val prayedCount = trackingManager.getPrayerCountForDay(calendar.timeInMillis)
                    // 5 means every prayer was done; counts outside 0 to 5, such as 6 or -1, fall
                    // to the same grey as 0.
                    val color = when (prayedCount) {
                        0 -> Color(0xFF757575) // Grey - no prayers logged
                        5 -> Color(0xFF4CAF50) // Green - all prayers prayed
                        in 1..4 -> Color(0xFFFF9800) // Orange - some prayers prayed
                        else -> Color(0xFF757575) // Grey - default
                    }
                    
                    DayHeatmapData(day, prayedCount, color)
                }
                
                // The fill is the border color at 30% alpha, so the number stays readable.
                val backgroundColor = dayData.color.copy(alpha = 0.3f)
                
                // Day cell
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .padding(2.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(backgroundColor)
                        .border(1.dp, dayData.color, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = dayData.day.toString(),
                        style = MaterialTheme.typography.bodySmall,
                        color = dayData.color,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
    }
}
