/*
 * Binds one Event to a click handler, so each call forwards that Event to onEventClick.
 */
package com.normetec.salahtimes

internal class EventClickAction(
    private val onEventClick: Function1<Event, Unit>,
    private val event: Event
) : () -> Unit {
    override operator fun invoke() {
        onEventClick.invoke(event)
    }
}
