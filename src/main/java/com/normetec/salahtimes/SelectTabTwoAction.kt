/*
 * Click action that writes 2 to the shared tab state, selecting Month.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableIntState

internal class SelectTabTwoAction(val selectedTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 2
    }
}
