/*
 * Pairs a status string with a non-null list of Mosque records.
 */
package com.normetec.salahtimes

data class MosqueApiResponse(
    val status: String,
    val data: List<Mosque>
)
