/*
 * A disposable effect result whose dispose step does nothing at all.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.DisposableEffectResult

internal class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
