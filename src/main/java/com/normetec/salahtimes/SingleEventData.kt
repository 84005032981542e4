/*
 * Holds one nullable event, the payload of a single-event response.
 */
package com.normetec.salahtimes

data class SingleEventData(val event: Event?)
