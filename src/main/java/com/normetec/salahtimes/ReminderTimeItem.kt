/*
 * Renders a reminder-time setting as a read-only dropdown field inside a settings card. The caller
 * owns reminderTime, a minute count that is read here to build the field text: 0 reads "At time of
 * prayer", and 15 reads "15 minutes before". A local expanded flag is remembered across
 * recompositions. Taps on the field toggle it, and dismissing the popup clears it. The flag is
 * then passed with the options and reminderTime to ReminderOptionsMenu inside the popup.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.normetec.salahtimes.ui.theme.NormetecAccent

/**
 * OptIn is required because the exposed dropdown menu API is experimental in Material3, and the
 * LazyItemScope receiver means this can only be called from a lazy list item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.ReminderTimeItem(
    reminderTime: MutableState<Int>,
    reminderOptions: List<Int>,
) {
    SettingsCard(
        title = "Reminder Time",
        content = {
            // Initialize state
            val expanded = remember { mutableStateOf(false) }
            val current = reminderTime.value
            val selectedText = if (current == 0) "At time of prayer" else "$current minutes before"

            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = !expanded.value },
            ) {
                // readOnly with an empty onValueChange means the shown text changes only when
                // reminderTime changes, and menuAnchor ties the popup's position to this field.
                OutlinedTextField(
                    value = selectedText,
                    onValueChange = {},
                    readOnly = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
                    modifier =
                        Modifier
                            .menuAnchor()
                            .fillMaxWidth(),
                    colors =
                        OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedBorderColor = NormetecAccent,
                            unfocusedBorderColor = Color.Gray,
                            focusedLabelColor = NormetecAccent,
                            unfocusedLabelColor = Color.Gray,
                        ),
                )

                // Popup menu for options
                ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                ) {
                    // The expanded state object is passed rather than its value, so code inside
                    // the menu can write to it.
                    ReminderOptionsMenu(reminderOptions, reminderTime, expanded)
                }
            }
        },
    )
}
