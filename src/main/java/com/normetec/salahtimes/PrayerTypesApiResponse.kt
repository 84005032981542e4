/*
 * Pairs a status string with a list of PrayerType entries.
 */
package com.normetec.salahtimes

data class PrayerTypesApiResponse(
    val status: String,
    val data: List<PrayerType>
)
