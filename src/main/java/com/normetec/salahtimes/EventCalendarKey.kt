/*
 * Turns an Event key function into an index-based one by looking up items[i] and returning key's
 * result for it.
 */
package com.normetec.salahtimes

internal class EventCalendarKey(
    private val key: Function1<Event, Any>,
    private val items: List<Event>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = key.invoke(items[i])
}
