/*
 * Packages the timetable-sharing call as a no-argument click callback that holds the context,
 * date, timetable and mosque name it needs.
 */
package com.normetec.salahtimes

import android.content.Context

import androidx.compose.runtime.State

import java.util.Date

internal class ShareTimetableAction(
    private val context: Context,
    private val selectedDate: State<Date>,
    private val displayTimetable: List<PrayerTime>,
    private val mosqueName: State<String>
) : () -> Unit {
    override fun invoke() {
        // The State holders themselves are passed, not their current values.
        shareTimetable(
            context = context,
            selectedDate = selectedDate,
            displayTimetable = displayTimetable,
            mosqueName = mosqueName
        )
    }
}
