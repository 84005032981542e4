package com.normetec.salahtimes

/**
 * Event Category
 */
data class EventCategory(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val icon: String?,
    val color: String?
)
