package com.normetec.salahtimes

/**
 * Event Contact
 */
data class EventContact(
    val email: String?,
    val phone: String?
)
