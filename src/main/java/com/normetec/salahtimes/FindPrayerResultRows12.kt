package com.normetec.salahtimes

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

class FindPrayerResultRows12(
    private val items: List<PrayerFilterResult>,
    private val fontScale: Float,
    private val parentDirty: Int,
    private val selectedPrayerState: MutableState<PrayerType?>,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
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
        val result = items.get(index)
        sourceInformationMarkerStart(composer, 292582800, "C*1720@82833L60:PrayerTimesActivity.kt#wdgju1")
        // Reading the state here re-runs this row whenever the selected prayer changes.
        val selectedPrayer = selectedPrayerState.value
        // No selection passes a null name. Parent flags shift left three and mask to 896, e.g. 16
        // becomes 128.
        FindPrayerResultRow(result, selectedPrayer?.name, fontScale, composer, PrayerFilterResult.`$stable` or (parentDirty shl 3 and 896), 0)
        sourceInformationMarkerEnd(composer)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
