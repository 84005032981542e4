package com.normetec.salahtimes

/**
 * Event Masjid Details
 */
data class EventMasjid(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val logo: String?,
    val address: String?,
    val city: String?
)
