/*
 * Holds an event speaker's id, name, title and sort_order; every field may be null.
 */
package com.normetec.salahtimes

data class EventSpeaker(
    val id: Int?,
    val name: String?,
    val title: String?,
    val sort_order: Int?
)
