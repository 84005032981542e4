/*
 * Click handler that moves the shared selected year back by one, but never below minimumYear; once
 * the year reaches minimumYear a click changes nothing.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableIntState

internal class CalendarPreviousYearClick(
    private val minimumYear: Int,
    private val selectedYear: MutableIntState
) : () -> Unit {
    override fun invoke() {
        if (selectedYear.intValue > minimumYear) {
            selectedYear.intValue = selectedYear.intValue - 1
        }
    }
}
