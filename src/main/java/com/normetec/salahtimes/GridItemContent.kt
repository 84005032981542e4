/*
 * Renders the grid entry at an index as an EventGridCard whose click action carries that event.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class GridItemContent(
    private val items: List<Any?>,
    private val onEventClick: (Event) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry is null or not an Event.
        val event = items[index] as Event
        EventGridCard(event, EventClickAction(onEventClick, event))
    }
}
