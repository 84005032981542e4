/*
 * Expansion-change callback that writes the negation of what isCategoryExpanded reports back into
 * the shared category-expanded state.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

internal class ToggleCategoryAction(private val categoryExpanded: MutableState<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        setCategoryExpanded(categoryExpanded, !isCategoryExpanded(categoryExpanded))
    }
}
