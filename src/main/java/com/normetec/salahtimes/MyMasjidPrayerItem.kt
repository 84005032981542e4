/*
 * Shows the prayer time at the given index as one row. The index must be inside items.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MyMasjidPrayerItem(
    items: List<PrayerTime>,
    index: Int,
    isCompactScreen: Boolean,
    fontScale: Float
) {
    PrayerTimeRow(items[index], isCompactScreen, fontScale)
}
