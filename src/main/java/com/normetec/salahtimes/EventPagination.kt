package com.normetec.salahtimes

/**
 * Event Pagination Details
 */
data class EventPagination(
    val total: Int?,
    val page: Int?,
    val per_page: Int?,
    val total_pages: Int?
)
