/*
 * The bold 22 sp "Useful Links" heading in AccentCyan, written as LazyItemScope content so a lazy
 * list can emit it as one item.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val UsefulLinksHeadingItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        color = AccentCyan,
        text = "Useful Links",
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
    )
}
