/*
 * Flips a shared dropdown-expanded flag on each call and ignores the Boolean argument.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

internal class MonthlyPdfMosqueExpandedToggle(private val mosqueExpanded: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        mosqueExpanded.value = !mosqueExpanded.value
    }
}
