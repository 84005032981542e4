/*
 * Describes one document record; all fields except id and title are nullable, including
 * download_url.
 */
package com.normetec.salahtimes

data class PdfDocument(
    val id: Int,
    val category_id: Int?,
    val title: String,
    val description: String?,
    val filename: String?,
    val file_size_mb: Double?,
    val slug: String?,
    val created_at: String?,
    val download_url: String?     // URL for download
)
