/*
 * Holds one day's date, its day name and its prayer times.
 */
package com.normetec.salahtimes

import java.util.Date

data class DailyTimetable(
    val date: Date,
    val dayName: String,
    val prayers: List<PrayerTime>
)
