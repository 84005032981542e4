/*
 * An 8 dp vertical spacer that works as a lazy list item, since its receiver is LazyItemScope.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It is the same as UsefulLinksButtonsSpacerItem, but kept as a separate value under its own name.
 */
internal val UsefulLinksHeadingSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
}
