package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

/**
 * Mosque selection handler — used by the masjid page. Stores the
 * selected-mosque id.
 */
internal class SelectMosqueAction(
    private val selectedMosqueId: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(mosqueId: Int) {
        // Writing the state recomposes every reader, such as the masjid page.
        selectedMosqueId.value = mosqueId
    }
}
