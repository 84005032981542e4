/*
 * Maps any Event to null, so no item reports a content type.
 */
package com.normetec.salahtimes

internal object GridNullContentType : Function1<Event, Nothing?> {
    override fun invoke(event: Event): Nothing? = null
}
