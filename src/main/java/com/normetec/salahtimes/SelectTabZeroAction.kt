/*
 * Click action that writes 0 to the shared tab state, selecting Day.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableIntState

internal class SelectTabZeroAction(val selectedTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 0
    }
}
