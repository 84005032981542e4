/*
 * Maps one Jummah row; @Json renames the snake_case keys, and only mosqueName is non-null.
 */
package com.normetec.salahtimes

import com.squareup.moshi.Json

data class JummahTime(
    val city: String?,
    @Json(name = "mosque_name")
    val mosqueName: String,
    @Json(name = "start_time")
    val startTime: String?,
    @Json(name = "jamaat_time")
    val jamaatTime: String?,
    val date: String?
)
