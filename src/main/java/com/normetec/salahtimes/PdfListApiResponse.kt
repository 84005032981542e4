/*
 * Carries a document list reply with a success flag, optional documents, a count and an error.
 */
package com.normetec.salahtimes

data class PdfListApiResponse(
    val success: Boolean,
    val data: List<PdfDocument>?,
    val count: Int?,
    val error: String?
)
