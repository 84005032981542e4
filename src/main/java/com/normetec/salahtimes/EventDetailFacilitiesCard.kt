/*
 * Builds a card that lists an event's facilities: a fixed Facilities title, then an icon row for
 * each flag that is true, always in the order food, childcare, wheelchair access, parking. The
 * four flags are passed in separately from the Event, and the Event is read only for parking text.
 * When the parking row shows, a smaller secondary line may follow with parking details taken from
 * the event or from its facilities entry. If every flag is false, the card still shows its title.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EventDetailFacilitiesCard(
    private val hasFood: Boolean,
    private val hasChildcare: Boolean,
    private val hasWheelchair: Boolean,
    private val hasParking: Boolean,
    private val event: Event
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = EventsCardBackground
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp
            )
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Facilities",
                    color = EventsTextPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
                // This 8 dp gap sits between the title and the first row, and it is drawn even
                // when no rows follow.
                Spacer(modifier = Modifier.height(8.dp))
                // Each flag is checked on its own, so any mix of rows can appear, and they keep
                // this fixed order.
                if (hasFood) {
                    EventFacilityRow(
                        Icons.Default.Favorite,
                        "Food Available"
                    )
                }

                if (hasChildcare) {
                    EventFacilityRow(
                        Icons.Default.Face,
                        "Childcare Available"
                    )
                }

                if (hasWheelchair) {
                    EventFacilityRow(
                        Icons.Default.Check,
                        "Wheelchair Accessible"
                    )
                }

                // Parking details are read only inside this branch, so they never appear without
                // the parking row.
                if (hasParking) {
                    EventFacilityRow(
                        Icons.Default.Place,
                        "Parking Available"
                    )
                    // Prefer the event's own parking details, then fall back to the facilities entry
                    val parkingDetails = event.parking_details?.takeIf { it.isNotBlank() }
                        ?: event.facilities?.parking_details?.takeIf { it.isNotBlank() }
                    // Null means both sources were null or blank, so no details line is drawn;
                    // e.g. parking_details "  " with facilities details "Rear lot" shows "Rear
                    // lot".
                    if (parkingDetails != null) {
                        // The details are indented 28 dp from the card's content edge and use
                        // smaller, secondary-colored text.
                        Text(
                            text = parkingDetails,
                            modifier = Modifier.padding(start = 28.dp),
                            color = EventsTextSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
