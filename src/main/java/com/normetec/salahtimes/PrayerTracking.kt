package com.normetec.salahtimes

import com.squareup.moshi.Json

// Data class for tracking individual prayers
data class PrayerTracking(
    @Json(name = "prayer_name") val prayerName: String,
    val date: String,
    val timestamp: Long = System.currentTimeMillis()
)
