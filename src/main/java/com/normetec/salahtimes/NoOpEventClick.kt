/*
 * Singleton event-click handler that ignores the event it receives.
 */
package com.normetec.salahtimes

internal object NoOpEventClick : (Event) -> Unit {
    override fun invoke(event: Event) {
    }
}
