/*
 * Holds one event record as an immutable value, with venue, masjid, organizer, speakers and other
 * details in nested types; only id and title are required, and every other field accepts null.
 */
package com.normetec.salahtimes

/**
 * As a data class it gets value-based equals, hashCode and copy; the last five fields default to
 * null, so constructor calls may leave them out, and the has_ flags are Int, not Boolean.
 */
data class Event(
    val id: Int,
    val title: String,
    val slug: String?,
    val description: String?,
    val short_description: String?,
    val start_date: String?,
    val end_date: String?,
    val image_url: String?,
    val thumbnail_url: String?,
    val venue: EventVenue?,
    val masjid: EventMasjid?,
    val organizer: EventOrganizer?,
    val category: EventCategory?,
    val series: EventSeries?,
    val status: String?,
    val is_featured: Boolean?,
    val is_recurring: Boolean?,
    val recurrence: EventRecurrence?,
    val gender_restriction: String?,
    val age_restriction: EventAgeRestriction?,
    val external_link: String?,
    val contact: EventContact?,
    val capacity: Int?,
    val facilities: EventFacilities?,
    val is_free: Boolean?,
    val cost_amount: Double?,
    val languages: List<String>?,
    val livestream_url: String?,
    val speakers: List<EventSpeaker>?,
    val tags: List<Any>?,
    val views_count: Int?,
    val has_food: Int? = null,
    val has_childcare: Int? = null,
    val has_wheelchair_access: Int? = null,
    val has_parking: Int? = null,
    val parking_details: String? = null
)
