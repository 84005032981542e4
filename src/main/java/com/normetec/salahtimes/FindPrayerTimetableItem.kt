/*
 * Draws one row of a mosque's day timetable: the lazy-list index picks a PrayerTime from items,
 * rendered by FindPrayerTimetableRow at fontScale.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FindPrayerTimetableItem(
    private val items: List<PrayerTime>,
    private val fontScale: Float,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val time = items.get(index)
        FindPrayerTimetableRow(time, fontScale)
    }
}
