/*
 * Adapts a date-change callback so each picked Date is forwarded to
 * MainViewModel.updateSelectedDate.
 */
package com.normetec.salahtimes

import java.util.Date

internal class DateChangeHandler(
    private val mainViewModel: MainViewModel
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        mainViewModel.updateSelectedDate(date)
    }
}
