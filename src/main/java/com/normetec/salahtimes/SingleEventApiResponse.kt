/*
 * Response wrapper holding a nullable status text and nullable event data.
 */
package com.normetec.salahtimes

data class SingleEventApiResponse(val status: String?, val data: SingleEventData?)
