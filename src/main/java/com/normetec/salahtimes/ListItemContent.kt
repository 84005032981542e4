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

class ListItemContent(
    private val items: List<Any?>,
    private val onEventClick: (Event) -> Unit,
) : Lambda<Unit>(4),
    (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "C145@6530L22:LazyDsl.kt#428nma")
        var tmp12_11 = `$changed`
        // Mask 14 holds the scope flags. With no flags from the caller, the result is 4 if the
        // composer sees a change and 2 if not.
        if (`$changed` and 14 == 0) {
            tmp12_11 = `$changed` or
                if (`$composer`.changed(`$this$items`)) {
                    4
                } else {
                    2
                }
        }
        // Mask 112 holds the index flags: 32 means changed, 16 means unchanged.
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
        // Skips only when the masked flags equal 146 and the composer is skipping; otherwise the
        // card is composed.
        if (`$dirty` and 731 != 146 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)",
                )
            }
            // items must hold only Event values, or this cast throws ClassCastException.
            val event = items[index] as Event
            sourceInformationMarkerStart(`$composer`, -1775779633, "C*617@29600L82:EventsScreen.kt#wdgju1")
            // Unlike ListItemContentAlt, this passes true as the third card argument and 0 as the
            // last.
            EventListCard(event, { onEventClick(event) }, true, `$composer`, Event.`$stable` or 384, 0)
            sourceInformationMarkerEnd(`$composer`)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
