/*
 * Renders the filter result row at a lazy list index, passing along the font scale and the name of
 * the currently selected prayer.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class FindPrayerResultItem(
    private val items: List<PrayerFilterResult>,
    private val fontScale: Float,
    private val selectedPrayerState: MutableState<PrayerType?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val result = items.get(index)
        // Reading the state during composition makes each row recompose when the selection
        // changes.
        val selectedPrayer = selectedPrayerState.value
        // No selection passes a null name.
        FindPrayerResultRow(result, selectedPrayer?.name, fontScale)
    }
}
