package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal fun contactEmailClick(context: Context, email: String): () -> Unit =
    { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))) }

internal fun contactPhoneClick(context: Context, phone: String): () -> Unit =
    { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }

internal fun externalLinkClick(link: String, context: Context): () -> Unit =
    { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }

@Composable
internal fun EventFacilityRow(icon: ImageVector, text: String) {
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = EventsGold)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text, color = EventsTextPrimary, fontSize = 14.sp)
    }
}

@Composable
private fun DetailCardHeading(text: String) {
    Text(text, color = EventsTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/** Left card: the date and time. */
@Composable
internal fun EventDetailDateCardContent(event: Event) {
    Column(modifier = Modifier.padding(12.dp)) {
        DetailCardHeading("Date & Time")
        eventDate(event)?.let { Text(formatDateHeader(it.toString()), color = EventsTextSecondary, fontSize = 14.sp) }
        Text(eventTimeText(event), color = EventsGold, fontSize = 14.sp)
    }
}

/** Right card: the venue and the organiser. */
@Composable
internal fun EventDetailVenueCardContent(event: Event) {
    Column(modifier = Modifier.padding(12.dp)) {
        DetailCardHeading("Venue")
        event.venue?.name?.let { Text(it, color = EventsTextSecondary, fontSize = 14.sp) }
        event.venue?.address?.let { Text(it, color = EventsTextSecondary, fontSize = 12.sp) }
        event.organizer?.name?.let {
            Spacer(modifier = Modifier.height(8.dp))
            DetailCardHeading("Organiser")
            Text(it, color = EventsTextSecondary, fontSize = 14.sp)
        }
    }
}

/** One event: image, title, date/venue cards, description, facilities and contact. */
@Composable
internal fun EventDetailScreen(event: Event, onBack: () -> Unit = NoOpAction) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        event.image_url?.let { url ->
            item { Column { with(EventDetailImageContent(context, url, event)) { EventDetailImageContent() } } }
        }
        item {
            Text(event.title, color = EventsTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            event.category?.name?.let { Text(it, color = EventsGold, fontSize = 14.sp) }
        }
        item { with(EventDetailRowContent(event)) { EventDetailRowContent() } }
        event.description?.let { item { Text(it, color = EventsTextSecondary, fontSize = 14.sp) } }
        item {
            val facilities = event.facilities
            EventDetailFacilitiesCard(
                hasFood = event.has_food == 1 || facilities?.has_food == true,
                hasChildcare = event.has_childcare == 1 || facilities?.has_childcare == true,
                hasWheelchair = event.has_wheelchair_access == 1 || facilities?.has_wheelchair_access == true,
                hasParking = event.has_parking == 1 || facilities?.has_parking == true,
                event = event
            )(this)
        }
        item { EventDetailContactCard(event, context) }
    }
}
