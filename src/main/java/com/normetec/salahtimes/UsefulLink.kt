package com.normetec.salahtimes

data class UsefulLink(
    val id: Int,                   // unique ID from backend
    val title: String,             // friendly name, e.g. "Yaqeen App"
    val url: String,               // https://link
    val description: String?,      // background / extra info
    val category: String?,         // e.g. Quran, App, Website
    val category_id: Int?,         // category ID from backend
    val parent_category: String?,  // parent category name from backend
    val parent_id: Int?,           // parent category ID from backend
    val display_order: Int?        // display order for sorting
)
