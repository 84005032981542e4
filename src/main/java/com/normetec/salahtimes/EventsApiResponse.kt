/*
 * Wraps an events reply as nullable status and message text plus an optional EventsData payload.
 */
package com.normetec.salahtimes

data class EventsApiResponse(
    val status: String?,
    val message: String?,
    val data: EventsData?
)
