/*
 * Describes one category, which may nest child categories and name its parent by parent_id.
 */
package com.normetec.salahtimes

data class PdfCategory(
    val id: Int,
    val name: String,
    val slug: String?,
    val description: String?,
    val parent_id: Int?,
    val display_order: Int?,
    val icon: String?,
    val subcategories: List<PdfCategory>?  // nested child categories
)
