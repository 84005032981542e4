/*
 * One named prayer with nullable start and jamaat times as strings.
 */
package com.normetec.salahtimes

data class MonthlyPrayerTime(
    val prayer_name: String,
    val start_time: String?,
    val jamaat_time: String?
)
