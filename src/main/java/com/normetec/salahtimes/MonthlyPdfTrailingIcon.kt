/*
 * Draws the Material 3 exposed-dropdown trailing arrow from the same expanded flag that the toggle
 * flips, so the arrow tracks the menu's open state.
 */
package com.normetec.salahtimes

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MonthlyPdfTrailingIcon(private val mosqueExpanded: MutableState<Boolean>) : @Composable () -> Unit {
    /**
     * The opt-in is required because ExposedDropdownMenuDefaults is an experimental Material 3
     * API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = mosqueExpanded.value)
    }
}
