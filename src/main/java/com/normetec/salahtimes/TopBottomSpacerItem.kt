/*
 * Emits a blank spacer of fixed height as a lazy list item, adding vertical padding within the
 * list.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class TopBottomSpacerItem(
    private val topBottomPadding: Dp
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(topBottomPadding))
    }
}
