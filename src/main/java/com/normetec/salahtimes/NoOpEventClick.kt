package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Ignores every event it receives.
 */
internal object NoOpEventClick : Lambda<Unit>(1), (Event) -> Unit {
    override fun invoke(event: Event) {
    }
}
