/*
 * Click handler that moves the shared selected year forward by one, but never past currentYear;
 * once the year reaches currentYear a click changes nothing.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableIntState

internal class CalendarNextYearClick(
    private val currentYear: Int,
    private val selectedYear: MutableIntState
) : () -> Unit {
    override fun invoke() {
        if (selectedYear.intValue < currentYear) {
            selectedYear.intValue = selectedYear.intValue + 1
        }
    }
}
