/*
 * Adds a blank lazy-list entry whose height equals topBottomPadding.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun LazyItemScope.MyMasjidSpacerItem(topBottomPadding: Dp) {
    // Only the height is set, so this entry adds vertical space and nothing else.
    Spacer(Modifier.height(topBottomPadding))
}
