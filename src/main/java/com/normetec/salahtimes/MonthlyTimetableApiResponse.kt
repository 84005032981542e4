/*
 * Status with optional mosque, month, date range and a schedule mapping string keys to prayer
 * lists.
 */
package com.normetec.salahtimes

data class MonthlyTimetableApiResponse(
    val status: String,
    val mosque: MonthlyMosqueInfo?,
    val month: String?,
    val start_date: String?,
    val end_date: String?,
    val monthly_schedule: Map<String, List<MonthlyPrayerTime>>?
)
