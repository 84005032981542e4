package com.normetec.salahtimes

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The menu rows of ReminderTimeItem, worded as its field: choosing one sets reminderTime and
 * closes the menu.
 */
@Composable
fun ReminderOptionsMenu(options: List<Int>, reminderTime: MutableState<Int>, expanded: MutableState<Boolean>) {
    options.forEach { minutes ->
        DropdownMenuItem(
            text = { Text(if (minutes == 0) "At time of prayer" else "$minutes minutes before") },
            onClick = { reminderTime.value = minutes; expanded.value = false }
        )
    }
}
