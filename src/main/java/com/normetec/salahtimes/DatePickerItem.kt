/*
 * Renders the date picker row as a lazy list item, wiring date changes to the view model and the
 * share button to a timetable share action built from the same state.
 */
package com.normetec.salahtimes

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import java.util.Date

internal class DatePickerItem(
    private val context: Context,
    private val isCompactScreen: Boolean,
    private val fontScale: Float,
    private val selectedDate: State<Date>,
    private val mainViewModel: MainViewModel,
    private val displayTimetable: List<PrayerTime>,
    private val mosqueName: State<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading selectedDate.value here subscribes this composition to that State, so the row
        // recomposes with the new date; both callbacks are rebuilt on each composition.
        DatePickerRow(
            selectedDate = selectedDate.value,
            onDateChange = DateChangeHandler(mainViewModel),
            onShareTimetable =
                ShareTimetableAction(
                    context = context,
                    selectedDate = selectedDate,
                    displayTimetable = displayTimetable,
                    mosqueName = mosqueName
                ),
            context = context,
            isCompactScreen = isCompactScreen,
            fontScale = fontScale
        )
    }
}
