/*
 * A mosque record where only id and name are required and every contact, location and link field
 * is nullable.
 */
package com.normetec.salahtimes

data class Mosque(
    val id: Int,
    val name: String,
    val address: String?,
    val city: String?,
    val postcode: String?,
    val phone: String?,
    val email: String?,
    val website: String?,
    val radio_frequency: String?,
    val social_links: String?
)
