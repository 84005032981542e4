/*
 * Builds the content of the history date button: a calendar icon, an 8 dp gap and the selected
 * date as text. It runs in RowScope, so the caller's Row places the pieces side by side. Because
 * it reads selectedDate.value, the text recomposes whenever the date picker stores a new date.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date

internal class HistorySelectedDateContent(
    private val dateFormat: SimpleDateFormat,
    private val selectedDate: MutableState<Date>
) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Default.DateRange, contentDescription = "Select Date")
        Spacer(Modifier.width(8.dp))
        Text(dateFormat.format(selectedDate.value))
    }
}
