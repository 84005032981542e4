/*
 * Opens the platform date picker on the currently selected date and writes the chosen day back
 * into the shared selectedDate state. Both the picker and Calendar number months from zero, so
 * month values pass through unchanged.
 */
package com.normetec.salahtimes

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Calendar
import java.util.Date

internal class HistoryDatePickerClick(
    private val calendar: Calendar,
    private val context: Context,
    private val selectedDate: MutableState<Date>
) : () -> Unit {
    override fun invoke() {
        // The selected date is loaded into the calendar first, so the picker opens on that date
        // and not on whatever the calendar last held.
        calendar.time = selectedDate.value
        DatePickerDialog(
            context,
            { _, year, month, day ->
                calendar.set(year, month, day)
                // Only year, month and day are replaced; the calendar's other fields stay as they
                // were before the date is read back.
                selectedDate.value = calendar.time
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
