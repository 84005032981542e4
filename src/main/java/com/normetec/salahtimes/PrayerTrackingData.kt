/*
 * Groups a list of PrayerTracking entries into one object.
 */
package com.normetec.salahtimes

data class PrayerTrackingData(
    val prayers: List<PrayerTracking>
)
