/*
 * Shows the next-prayer card as a lazy list item, passing the current title, prayer and countdown
 * text along with screen-size and font-scale values.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class NextPrayerCardItem(
    private val isCompactScreen: Boolean,
    private val fontScale: Float,
    private val nextPrayerTitle: State<String>,
    private val nextPrayer: State<PrayerTime?>,
    private val countdownText: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading each .value subscribes this item to those states, so it recomposes when the
        // countdown text changes; a null nextPrayer is passed through unchanged.
        NextPrayerCard(
            nextPrayerTitle = nextPrayerTitle.value,
            nextPrayer = nextPrayer.value,
            countdownText = countdownText.value,
            isCompactScreen = isCompactScreen,
            fontScale = fontScale
        )
    }
}
