/*
 * Click action that writes 1 to the shared tab state, selecting Week.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableIntState

internal class SelectTabOneAction(val selectedTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 1
    }
}
