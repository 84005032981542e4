package com.normetec.salahtimes

import kotlin.jvm.internal.Lambda

/**
 * Has no side effect on any call.
 */
internal object NoOpAction : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
