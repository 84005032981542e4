/*
 * Pairs a nullable list of events with optional pagination details.
 */
package com.normetec.salahtimes

data class EventsData(
    val events: List<Event>?,
    val pagination: EventPagination?
)
