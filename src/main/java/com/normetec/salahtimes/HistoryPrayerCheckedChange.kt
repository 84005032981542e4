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
     * Uses the incoming checked value instead of flipping isChecked, so isChecked always ends
     * equal to checked.
     */
    override fun invoke(checked: Boolean) {
        if (checked) {
            trackingManager.markPrayerPrayed(prayer, selectedDate.value)
        } else {
            trackingManager.unmarkPrayerPrayed(prayer, selectedDate.value)
        }
        isChecked.value = checked
    }
}
