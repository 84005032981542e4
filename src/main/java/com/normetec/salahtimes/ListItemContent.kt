/*
 * Renders the list entry at an index as an EventListCard whose click calls onEventClick with that
 * event.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ListItemContent(
    private val items: List<Any?>,
    private val onEventClick: (Event) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry is null or not an Event.
        val event = items[index] as Event
        // Unlike UndatedListItemContent, this passes true as the third card argument.
        EventListCard(event, { onEventClick(event) }, true)
    }
}
