package com.normetec.salahtimes

/**
 * Event Age Restriction
 */
data class EventAgeRestriction(
    val min: Int?,
    val max: Int?
)
