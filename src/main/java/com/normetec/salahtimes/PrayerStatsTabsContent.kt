/*
 * Draws three tabs, Day, Week and Month, that all read and write one shared MutableIntState. A tab
 * shows as selected when the state holds its index (0, 1 or 2), and its click handler is a
 * remembered action object that writes that index.
 */
package com.normetec.salahtimes

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

internal class PrayerStatsTabsContent(val selectedTab: MutableIntState) {
    @Composable
    operator fun invoke() {
        Tab(
            selected = selectedTab.intValue == 0,
            onClick = remember(selectedTab) { SelectTabZeroAction(selectedTab) },
            text = { Text("Day") }
        )
        Tab(
            selected = selectedTab.intValue == 1,
            onClick = remember(selectedTab) { SelectTabOneAction(selectedTab) },
            text = { Text("Week") }
        )
        Tab(
            selected = selectedTab.intValue == 2,
            onClick = remember(selectedTab) { SelectTabTwoAction(selectedTab) },
            text = { Text("Month") }
        )
    }
}
