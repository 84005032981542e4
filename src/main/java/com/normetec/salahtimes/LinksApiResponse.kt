/*
 * Reply carrying a success flag, an optional UsefulLink list, a count and an error message.
 */
package com.normetec.salahtimes

data class LinksApiResponse(
    val success: Boolean,
    val data: List<UsefulLink>?,
    val count: Int?,
    val error: String?
)
