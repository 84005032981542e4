/*
 * Lays out Material3 button row content: a 20 dp schedule icon, an 8 dp gap, then a 14 sp label
 * for Dewsbury salah times.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver matches a Button's content slot; the null content description leaves the
 * text label as the only thing a screen reader announces.
 */
internal val DewsburySalahTimesButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Schedule,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Spacer(Modifier.width(8.dp))
    Text("View Dewsbury Salah Times", fontSize = 14.sp)
}
