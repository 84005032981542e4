package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import java.util.Date

internal class HistoryPrayerCheckedChange(
    private val trackingManager: PrayerTrackingManager,
    private val prayer: String,
    private val selectedDate: MutableState<Date>,
    private val isChecked: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * Uses the incoming checked value instead of flipping isChecked, so isChecked ends equal to
     * checked once the change is stored, and stays as it was when it is not.
     */
    override fun invoke(checked: Boolean) {
        val stored = if (checked) {
            trackingManager.markPrayerPrayed(prayer, selectedDate.value)
        } else {
            trackingManager.unmarkPrayerPrayed(prayer, selectedDate.value)
        }
        if (stored) isChecked.value = checked
    }
}
