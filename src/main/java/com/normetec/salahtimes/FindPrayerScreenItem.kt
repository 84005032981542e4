/*
 * Renders one lazy-list item: a full-width card with 12dp rounded corners and the CardBackground
 * container color, whose body is FindPrayerScreenCardContent. The constructor takes the week range
 * text, the date picker dialog and the shared mutable states for date, week toggle, mosque,
 * loading flag and weekly timetables. Content hands all eight on, in the same order, so reads and
 * writes go to the caller's state objects.
 */
package com.normetec.salahtimes

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import java.util.Date

class FindPrayerScreenItem(
    private val weekRangeText: String,
    private val datePickerDialog: DatePickerDialog,
    private val selectedDate: MutableState<Date>,
    private val showFullWeek: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val selectedMosque: MutableState<Mosque?>,
    private val isLoadingWeekly: MutableState<Boolean>,
    private val weeklyTimetables: MutableState<List<DailyTimetable>>

) {
    /**
     * As a LazyItemScope extension, Content can only be called from inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = CardBackground,
            ),
            content = {
                FindPrayerScreenCardContent(
                    weekRangeText,
                    datePickerDialog,
                    selectedDate,
                    showFullWeek,
                    scope,
                    selectedMosque,
                    isLoadingWeekly,
                    weeklyTimetables,


                )
            }
        )
    }
}
