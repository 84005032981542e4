/*
 * Draws one mosque as a clickable card in a lazy list; whether it shows expanded comes from a
 * shared set of expanded ids, and a click hands that set to a toggle action.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MosqueInfoItemContent(
    private val items: List<Mosque>,
    private val expandedMosqueIds: MutableState<Set<Int>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val mosque = items[index]
        // For example, with expanded ids {3, 7}, mosque 7 is drawn expanded and mosque 5
        // collapsed; the toggle receives this value as read at composition.
        val isExpanded = expandedMosqueIds.value.contains(mosque.id)
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = MosqueInfoToggleAction(isExpanded, mosque, expandedMosqueIds),
                    ),
            shape = RoundedCornerShape(12.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = CardBackground,
                ),
        ) {
            MosqueInfoCardContent(isExpanded, mosque)
        }
    }
}
