/*
 * Models one upcoming prayer entry; Moshi's @Json names map its snake_case JSON keys.
 */
package com.normetec.salahtimes

import com.squareup.moshi.Json

data class UpcomingPrayer(
    val city: String?,
    @Json(name = "mosque_name") val mosqueName: String,
    @Json(name = "prayer_name") val prayerName: String?,
    @Json(name = "start_time") val startTime: String?,
    @Json(name = "jamaat_time") val jamaatTime: String?
)
