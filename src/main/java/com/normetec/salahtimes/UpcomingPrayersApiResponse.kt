/*
 * Pairs a reply status string with its list of upcoming prayers.
 */
package com.normetec.salahtimes

data class UpcomingPrayersApiResponse(
    val status: String,
    val data: List<UpcomingPrayer>
)
