package com.normetec.salahtimes

/**
 * Event Facilities
 */
data class EventFacilities(
    val has_food: Boolean?,
    val has_childcare: Boolean?,
    val has_wheelchair_access: Boolean?,
    val has_parking: Boolean?,
    val parking_details: String?
)
