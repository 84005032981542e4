package com.normetec.salahtimes

/** ---------------------------------------------------
 * Prayer filter API response
 * -------------------------------------------------- */
data class PrayerFilterApiResponse(
    val status: String,
    val data: List<PrayerFilterResult>
)
