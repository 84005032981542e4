package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

internal object NoOpTextChange : Lambda<Unit>(1), (String) -> Unit {
    /**
     * Drops every text change it receives.
     */
    override fun invoke(text: String) {
    }
}
