/*
 * Moshi-mapped response with a status, plus optional mosque details and prayer times.
 */
package com.normetec.salahtimes

import com.squareup.moshi.Json

data class TimetableApiResponse(
    val status: String,
    @Json(name = "mosque_details") val mosqueDetails: Mosque?,
    @Json(name = "prayer_times") val prayers: List<PrayerTime>?
)
