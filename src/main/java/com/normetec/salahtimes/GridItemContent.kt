package com.normetec.salahtimes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

class GridItemContent(
    private val items: List<Any?>,
    private val onEventClick: (Event) -> Unit,
) : Lambda<Unit>(4),
    (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyGridItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "C455@19203L22:LazyGridDsl.kt#7791vq")
        var tmp12_11 = `$changed`
        // Mask 14 holds the scope argument's flags. When the caller left them empty, the composer
        // is asked: 4 means changed, 2 means unchanged.
        if (`$changed` and 14 == 0) {
            tmp12_11 = `$changed` or
                if (`$composer`.changed(`$this$items`)) {
                    4
                } else {
                    2
                }
        }
        // Mask 112 holds the index flags: 32 when the index changed, 16 when it did not.
        if (`$changed` and 112 == 0) {
            tmp12_11 = tmp12_11 or
                (
                    if (`$composer`.changed(index)) {
                        32
                    } else {
                        16
                    }
                    )
        }
        val `$dirty` = tmp12_11
        // Drawing is skipped only when the masked flags equal 146 and the composer allows
        // skipping. For example, an unchanged scope gives 2 and an unchanged index gives 16.
        if (`$dirty` and 731 != 146 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:454)",
                )
            }
            // Every element of items must be an Event, or this cast throws ClassCastException.
            val event = items[index] as Event
            sourceInformationMarkerStart(`$composer`, 247518783, "C*726@33464L63:EventsScreen.kt#wdgju1")
            EventGridCard(event, EventGridCardClick(onEventClick, event), `$composer`, Event.`$stable`)
            sourceInformationMarkerEnd(`$composer`)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previous output of this group instead of composing the card again.
            `$composer`.skipToGroupEnd()
        }
    }
}
