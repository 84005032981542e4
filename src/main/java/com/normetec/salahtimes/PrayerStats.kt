package com.normetec.salahtimes

/**
 * Statistics data class for prayer tracking
 */
data class PrayerStats(
    val totalPrayed: Int,
    val currentStreak: Int,
    val longestStreak: Int,
    val perfectDays: Int,
    val last7Days: Int,
    val last30Days: Int,
    val prayerBreakdown: Map<String, Int>,
    val thisWeekPercentage: Double,
    val thisMonthPercentage: Double
)
