/*
 * Holds one prayer type as a numeric id paired with its name.
 */
package com.normetec.salahtimes

data class PrayerType(
    val id: Int,
    val name: String
)
