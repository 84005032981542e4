/*
 * Pairs the response status string with a list of PdfBook entries.
 */
package com.normetec.salahtimes

data class PdfBooksApiResponse(
    val status: String,
    val data: List<PdfBook>
)
