/*
 * Lays out an event's detail row inside a lazy list item as two matching cards side by side. The
 * left card shows the event's date and the right card shows its venue.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.dp

class EventDetailRowContent(private val event: Event) {
    /**
     * As a LazyItemScope extension, this can only be called from within a lazy list item's content
     * block.
     */
    @Composable
    fun LazyItemScope.EventDetailRowContent() {
        // Top alignment keeps cards of different heights level at their top edges instead of
        // centering the shorter one.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Left card
            Card(
                modifier = Modifier.weight(1f),
                colors = CardDefaults.cardColors(containerColor = EventsCardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Each card has weight(1f), so they split the width left after the 12dp gap
                // equally; for example, a 372dp row gives each card 180dp.
                EventDetailDateCardContent(event)
            }

            // Right card
            Card(
                modifier = Modifier.weight(1f),
                colors = CardDefaults.cardColors(containerColor = EventsCardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                EventDetailVenueCardContent(event)
            }
        }
    }
}
