/*
 * Button row content: a 20 dp place icon, an 8 dp gap and a 14 sp label about women's prayer
 * facilities.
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
 * It uses the same Place icon as ViewServicesButtonContent, but at the larger 20 dp, 8 dp and 14
 * sp sizing shared by the other full-size buttons.
 */
internal val WomensFacilitiesButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Place,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
    )
    Spacer(Modifier.width(8.dp))
    Text("View Women's Prayer Facilities", fontSize = 14.sp)
}
