/*
 * Singleton callback whose invoke runs an empty private method and changes no state.
 */
package com.normetec.salahtimes

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
