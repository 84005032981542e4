/*
 * Lays out button row content: a 20 dp mosque icon, an 8 dp gap, then a 14 sp label for viewing
 * masajid in England.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mosque
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sizes match DewsburySalahTimesButtonContent. The icon is decorative, with a null
 * description, so accessibility services read just the label text.
 */
internal val MasajidInEnglandButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Mosque,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Spacer(Modifier.width(8.dp))
    Text("View Masajid in England", fontSize = 14.sp)
}
