package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class UndatedListItemContent(
    private val items: List<Any?>,
    private val onEventClick: (Event) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Every element of items must be an Event, or this cast throws ClassCastException.
        val event = items[index] as Event
        // Differs from ListItemContent only in leaving the third argument to its default.
        EventListCard(event, { onEventClick(event) })
    }
}
