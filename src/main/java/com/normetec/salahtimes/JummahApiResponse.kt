/*
 * Reply with a required status string and a required list of JummahTime entries.
 */
package com.normetec.salahtimes

data class JummahApiResponse(
    val status: String,
    val data: List<JummahTime>
)
