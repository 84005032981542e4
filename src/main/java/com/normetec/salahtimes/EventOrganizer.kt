package com.normetec.salahtimes

/**
 * Event Organizer Details
 */
data class EventOrganizer(
    val id: Int?,
    val name: String?,
    val title: String?,
    val bio: String?,
    val photo: String?
)
