package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

class FindPrayerWeeklyRows4(
    private val items: List<String>,
    private val context: Context,
    private val weeklyTimetablesState: MutableState<List<WeeklyTimetable>>,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        // A zero scope slot means the caller did not know, so ask the composer.
        if (changed and 14 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 112 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip the row only when scope and index both report unchanged and skipping is allowed.
        if (dirty and 731 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
        }
        // Index comes from the lazy list and must stay within items.
        val city = items.get(index)
        sourceInformationMarkerStart(composer, 292577433, "C*1628@77466L54:PrayerTimesActivity.kt#wdgju1")
        // Reading the state value here re-runs this row whenever the weekly timetables change.
        WeeklyPrayerRow(city, weeklyTimetablesState.value, context, composer, 576)
        sourceInformationMarkerEnd(composer)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
