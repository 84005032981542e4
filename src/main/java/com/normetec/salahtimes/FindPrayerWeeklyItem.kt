/*
 * Renders the weekly row for the day name at a lazy list index, handing it the weekly timetables
 * and the context.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class FindPrayerWeeklyItem(
    private val items: List<String>,
    private val context: Context,
    private val weeklyTimetablesState: MutableState<List<DailyTimetable>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val dayName = items.get(index)
        // Reading the state value during composition recomposes the row when timetables update.
        WeeklyPrayerRow(dayName, weeklyTimetablesState.value, context)
    }
}
