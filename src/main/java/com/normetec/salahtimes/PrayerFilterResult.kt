/*
 * Holds one mosque's prayer times; Moshi maps the snake_case JSON keys onto these properties, and
 * jamaatTime may be null.
 */
package com.normetec.salahtimes

import com.squareup.moshi.Json

data class PrayerFilterResult(
    @Json(name = "mosque_name") val mosqueName: String,
    @Json(name = "start_time") val startTime: String,
    @Json(name = "jamaat_time") val jamaatTime: String?
)
