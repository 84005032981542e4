/*
 * Shows a settings card with a read-only dropdown field that names the mosque whose id matches the
 * shared selected id, and lets the user pick another mosque from the list. The list is read from a
 * State. The choice is written back into the caller's MutableState, so both sides recompose when
 * either value changes. Only the menu's open flag is kept locally.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.normetec.salahtimes.ui.theme.NormetecAccent

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.FavoriteMosqueItem(
    mosques: State<List<Mosque>>,
    selectedMosqueId: MutableState<Int>
) {
    SettingsCard(title = "Favorite Mosque") {
        // The open flag is remembered, so it survives recomposition of this item but is not part
        // of the shared selection state.
        var expanded by remember { mutableStateOf(false) }
        // When no mosque has the selected id, for example an empty list or an id missing from it,
        // this is null and the field shows the placeholder. With duplicate ids, find returns the
        // first match.
        val selectedMosque = mosques.value.find { it.id == selectedMosqueId.value }
        ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
            // The field is read-only and ignores typing, so its text changes only through a menu
            // pick. menuAnchor positions the menu against it.
            OutlinedTextField(value = selectedMosque?.name ?: "Select a Mosque", onValueChange = {}, readOnly = true, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }, modifier = Modifier.menuAnchor().fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedBorderColor = NormetecAccent, unfocusedBorderColor = Color.Gray, focusedLabelColor = NormetecAccent, unfocusedLabelColor = Color.Gray))
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each click stores the mosque's id and closes the menu in the same handler.
                mosques.value.forEach { mosque ->
                    DropdownMenuItem(text = { Text(mosque.name) }, onClick = { selectedMosqueId.value = mosque.id; expanded = false })
                }
            }
        }
    }
}
