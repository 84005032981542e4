/*
 * Holds one prayer's name, start time and optional jamaat time, mapped from snake_case JSON keys
 * by Moshi.
 */
package com.normetec.salahtimes

import com.squareup.moshi.Json

data class PrayerTime(
    @Json(name = "prayer_name") val prayerName: String,
    @Json(name = "start_time") val startTime: String,
    @Json(name = "jamaat_time") val jamaatTime: String? // Can be "-"
)
