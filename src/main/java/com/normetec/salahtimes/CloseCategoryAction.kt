/*
 * Callback that writes false into the shared category-expanded state through setCategoryExpanded,
 * whatever its current value.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

internal class CloseCategoryAction(private val categoryExpanded: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        closeCategory()
    }

    private fun closeCategory() {
        setCategoryExpanded(categoryExpanded, false)
    }
}
