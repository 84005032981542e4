/*
 * Describes an event venue with nullable fields, including an optional list of facility strings.
 */
package com.normetec.salahtimes

data class EventVenue(
    val id: Int?,
    val name: String?,
    val address: String?,
    val capacity: Int?,
    val facilities: List<String>?
)
