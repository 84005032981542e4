/*
 * Callback object that resets the shared selected date to the current time.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import java.util.Date

class FindPrayerScreenSetToday(
    private val selectedDate: MutableState<Date>
) : () -> Unit {
    override fun invoke() {
        selectedDate.value = Date()
    }
}
