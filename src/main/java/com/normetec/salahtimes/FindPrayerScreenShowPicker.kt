/*
 * Callback object that opens the given date picker dialog when invoked.
 */
package com.normetec.salahtimes

import android.app.DatePickerDialog

class FindPrayerScreenShowPicker(private val datePickerDialog: DatePickerDialog) : () -> Unit {
    override fun invoke() {
        datePickerDialog.show()
    }
}
