/*
 * Singleton text-change handler that ignores the text it receives.
 */
package com.normetec.salahtimes

internal object NoOpTextChange : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
