/*
 * Renders an event's contact details inside a lazy list item as a card with a heading and up to
 * three tappable rows for e-mail, phone and external link. Each row reads an optional value from
 * Event and filters out blanks. On tap, each row invokes the function returned by
 * contactEmailClick, contactPhoneClick or externalLinkClick, passing the supplied Context. All
 * rows share one layout, an icon, a fixed gap and then text, so they line up.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Card listing the event's contact e-mail, phone and external link; each row is shown only when its value is not blank.
@Composable
fun LazyItemScope.EventDetailContactCard(
    event: Event,
    context: Context
) {
    // Fills the item's full width; the container colour and elevation come from shared
    // event-screen constants.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = EventsCardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Contact & Links",
                color = EventsTextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // If contact is null and the link is missing, or all three values are blank, the card
            // shows only this heading and spacer.
            Spacer(modifier = Modifier.height(8.dp))
            // A null contact, a null email, an empty string and a whitespace-only string all skip
            // the row; for example "  " fails isNotBlank and nothing is drawn.
            event.contact?.email?.takeIf { it.isNotBlank() }?.let { email ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { contactEmailClick(context, email)() }
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // contentDescription is null, so accessibility services read the row's text
                    // rather than the icon.
                    Icon(
                        imageVector = Icons.Default.Email,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = EventsTextSecondary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The address is shown exactly as stored; all three rows use the same text
                    // colour for their clickable text.
                    Text(
                        text = email,
                        color = Color(0xFF58A6FFL),
                        fontSize = 14.sp
                    )
                }
            }
            // contactPhoneClick(context, phone) returns a function, and the trailing () calls it
            // on each tap; clickable comes before padding, so the 4.dp vertical padding is part of
            // the touch area.
            event.contact?.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { contactPhoneClick(context, phone)() }
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Phone,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = EventsTextSecondary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = phone,
                        color = Color(0xFF58A6FFL),
                        fontSize = 14.sp
                    )
                }
            }
            // The link is filtered like the contact fields; externalLinkClick takes the link first
            // and the context second, the reverse order of the two contact helpers.
            event.external_link?.takeIf { it.isNotBlank() }?.let { link ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { externalLinkClick(link, context)() }
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Link,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = EventsTextSecondary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // A fixed label is shown instead of the URL, so the row's text never depends
                    // on the link's length or content.
                    Text(
                        text = "Event Link",
                        color = Color(0xFF58A6FFL),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
