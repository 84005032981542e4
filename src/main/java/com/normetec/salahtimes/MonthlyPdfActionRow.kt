/*
 * Lays out two equal-width buttons side by side for a selected mosque's monthly timetable, one
 * calling viewMonthlyPdfClick and the other generateMonthlyPdfClick. Both handlers receive the
 * same MutableState holders (mosque, loading flags, no-data flag, schedule map, mosque name), plus
 * the view model, coroutine scope and context. Because the enabled checks and labels read these
 * holders' values during composition, any change to them recomposes the row. Both buttons are
 * disabled while either flag is set, so one action cannot start while the other is still running.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The receiver is LazyItemScope, so this is meant to be emitted inside a lazy list item.
 * selectedMonth is a plain String, so each click handler captures the month that was current at
 * the last recomposition.
 */
@Composable
internal fun LazyItemScope.monthlyPdfActionRow(
    selectedMosque: MutableState<Mosque?>,
    isLoadingView: MutableState<Boolean>,
    isGenerating: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    showNoDataMessage: MutableState<Boolean>,
    mainViewModel: MainViewModel,
    selectedMonth: String,
    context: Context,
    monthlySchedule: MutableState<Map<String, List<MonthlyPrayerTime>>>,
    viewMosqueName: MutableState<String>
) {
    // spacedBy(12.dp) puts a fixed 12dp gap between the buttons, and weight(1f) on both splits the
    // remaining width equally.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The view button is enabled only with a mosque chosen and neither isLoadingView nor
        // isGenerating true. For example, while a generation is running, this button is also
        // disabled. Its label reads isLoadingView to show progress.
        Button(
            onClick = {
                viewMonthlyPdfClick(
                    selectedMosque = selectedMosque,
                    isLoadingView = isLoadingView,
                    isGenerating = isGenerating,
                    coroutineScope = coroutineScope,
                    showNoDataMessage = showNoDataMessage,
                    mainViewModel = mainViewModel,
                    selectedMonth = selectedMonth,
                    context = context,
                    monthlySchedule = monthlySchedule,
                    viewMosqueName = viewMosqueName
                )
            },
            modifier = Modifier.weight(1f),
            enabled = selectedMosque.value != null && !isLoadingView.value && !isGenerating.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentCyan)
        ) { monthlyPdfViewButtonLabel(isLoadingView) }

        // The same three conditions as the view button, in a different order, so both buttons are
        // enabled and disabled together. The label reads isGenerating, so only this button shows a
        // spinner during generation.
        Button(
            onClick = {
                generateMonthlyPdfClick(
                    selectedMosque = selectedMosque,
                    coroutineScope = coroutineScope,
                    isGenerating = isGenerating,
                    isLoadingView = isLoadingView,
                    showNoDataMessage = showNoDataMessage,
                    mainViewModel = mainViewModel,
                    selectedMonth = selectedMonth,
                    context = context,
                    monthlySchedule = monthlySchedule,
                    viewMosqueName = viewMosqueName
                )
            },
            modifier = Modifier.weight(1f),
            enabled = selectedMosque.value != null && !isGenerating.value && !isLoadingView.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9C27B0))
        ) { monthlyPdfGenerateButtonLabel(isGenerating) }
    }
}
