package com.normetec.salahtimes

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class CategoryTrailingIcon(private val categoryExpanded: MutableState<Boolean>) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(`$composer`: Composer, `$force`: Int) {
        sourceInformation(`$composer`, "C311@13772L41:EventsScreen.kt#wdgju1")
        // When mask 11 equals 2, the caller marked nothing changed. Drawing is skipped only then,
        // and only if the composer allows skipping.
        if (`$force` and 11 != 2 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -696009499,
                    `$force`,
                    -1,
                    "com.normetec.salahtimes.EventsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EventsScreen.kt:311)",
                )
            }
            // The expanded flag is read on each composition, so the icon follows the current
            // state.
            androidx.compose.material3.ExposedDropdownMenuDefaults.TrailingIcon(
                isCategoryExpanded(categoryExpanded),
                `$composer`,
                androidx.compose.material3.ExposedDropdownMenuDefaults.`$stable` shl 3,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
