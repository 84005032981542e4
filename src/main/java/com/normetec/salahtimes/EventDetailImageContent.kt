/*
 * Shows one event's detail image inside a Compose column. Coil loads it from a URL and fades it
 * in, while a listener logs whether the load worked. The event title serves as the accessibility
 * description.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.request.ImageRequest

class EventDetailImageContent(
    private val context: Context,
    private val detailImageUrl: String,
    private val event: Event
) {
    @Composable
    fun ColumnScope.EventDetailImageContent() {
        // The image spans the column's full width, and FillWidth scales its height to keep the
        // aspect ratio.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(detailImageUrl)
                .crossfade(true)
                .listener(EventDetailImageListener(detailImageUrl, detailImageUrl))
                .build(),
            contentDescription = event.title,
            modifier = Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}
