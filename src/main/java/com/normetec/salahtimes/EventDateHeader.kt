/*
 * Draws a bold gold date heading for a lazy list item, passing the stored date string through
 * formatDateHeader on each composition.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EventDateHeader(
    private val dateStr: String
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The 8 dp vertical padding separates this heading from the items above and below it.
        Text(
            text = formatDateHeader(dateStr),
            modifier = Modifier.padding(vertical = 8.dp),
            color = EventsGold,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
