/*
 * Renders the Event at a list index as a CalendarEventCard whose click forwards that same Event to
 * onEventClick.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EventCalendarItem(
    private val items: List<Event>,
    private val onEventClick: Function1<Event, Unit>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or this lookup throws.
        val event = items[index]
        CalendarEventCard(
            event = event,
            onClick = { onEventClick.invoke(event) }
        )
    }
}
