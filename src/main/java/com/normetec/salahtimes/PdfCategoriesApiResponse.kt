/*
 * Carries a category list reply with a success flag, optional categories, a count and an error.
 */
package com.normetec.salahtimes

data class PdfCategoriesApiResponse(
    val success: Boolean,
    val data: List<PdfCategory>?,
    val count: Int?,
    val error: String?
)
