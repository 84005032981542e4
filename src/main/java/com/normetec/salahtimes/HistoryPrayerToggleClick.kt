package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import java.util.Date

internal class HistoryPrayerToggleClick(
    private val trackingManager: PrayerTrackingManager,
    private val prayer: String,
    private val isChecked: MutableState<Boolean>,
    private val selectedDate: MutableState<Date>
) : () -> Unit {
    /**
     * Branches on isChecked before flipping it, and flips it only when the change was stored, so
     * the stored mark and the checkbox state stay in step.
     */
    override fun invoke() {
        val stored = if (isChecked.value) {
            trackingManager.unmarkPrayerPrayed(prayer, selectedDate.value)
        } else {
            trackingManager.markPrayerPrayed(prayer, selectedDate.value)
        }
        if (stored) isChecked.value = !isChecked.value
    }
}
