/*
 * Holds one PDF entry; description and thumbnail may be absent.
 */
package com.normetec.salahtimes

data class PdfBook(
    val id: Int,
    val title: String,
    val description: String?,
    val pdf_url: String,
    val thumbnail_url: String?
)
