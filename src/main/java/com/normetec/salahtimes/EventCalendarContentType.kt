/*
 * Turns a per-Event content-type function into an index-based one by looking up items[i] and
 * passing that Event to contentType.
 */
package com.normetec.salahtimes

internal class EventCalendarContentType(
    private val contentType: Function1<Event, Any?>,
    private val items: List<Event>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
