package com.normetec.salahtimes

/**
 * Event Recurrence Details
 */
data class EventRecurrence(
    val pattern: String?,
    val interval: Int?,
    val end_date: String?,
    val days: List<String>?
)
