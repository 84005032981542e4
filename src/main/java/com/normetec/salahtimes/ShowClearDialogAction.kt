/*
 * Wraps a Boolean state as a callback that sets it to true.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

private class ShowClearDialogAction(
    private val showClearDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showClearDialog.value = true
    }
}
