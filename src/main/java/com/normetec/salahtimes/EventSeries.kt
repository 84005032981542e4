package com.normetec.salahtimes

/**
 * Event Series Details
 */
data class EventSeries(
    val id: Int?,
    val name: String?,
    val description: String?
)
