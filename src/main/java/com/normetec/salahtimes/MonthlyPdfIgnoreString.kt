/*
 * A singleton string callback that discards every string it receives.
 */
package com.normetec.salahtimes

internal object MonthlyPdfIgnoreString : (String) -> Unit {
    override fun invoke(text: String) {
        // no-op
    }
}
