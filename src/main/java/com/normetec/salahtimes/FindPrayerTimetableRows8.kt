package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

class FindPrayerTimetableRows8(
    private val items: List<PrayerTime>,
    private val fontScale: Float,
    private val parentDirty: Int,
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
        // Skip when scope and index report unchanged and the composer permits skipping.
        if (dirty and 731 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
        }
        val time = items.get(index)
        sourceInformationMarkerStart(composer, 292580042, "C*1674@80075L41:PrayerTimesActivity.kt#wdgju1")
        // Only parent flag bits under mask 112 pass through, merged with PrayerTime's stability
        // flags.
        FindPrayerTimetableRow(time, fontScale, composer, PrayerTime.`$stable` or (parentDirty and 112), 0)
        sourceInformationMarkerEnd(composer)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
