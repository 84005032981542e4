/*
 * Wraps the exposed dropdown menu's trailing icon as a composable function object, passing it
 * whatever isCategoryExpanded reports for the shared category-expanded state.
 */
package com.normetec.salahtimes

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CategoryTrailingIcon(private val categoryExpanded: MutableState<Boolean>) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        androidx.compose.material3.ExposedDropdownMenuDefaults.TrailingIcon(
            isCategoryExpanded(categoryExpanded),
        )
    }
}
