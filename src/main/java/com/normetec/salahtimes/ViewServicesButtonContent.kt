/*
 * Compact button row content: an 18 dp place icon, a 4 dp gap and a 12 sp "View Services" label.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * It is smaller than the 20 dp icon, 8 dp gap and 14 sp text of the other button contents; the
 * null icon description leaves the label to name the button.
 */
internal val ViewServicesButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Place,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(4.dp))
    Text("View Services", fontSize = 12.sp)
}
