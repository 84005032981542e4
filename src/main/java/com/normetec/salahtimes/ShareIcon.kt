/*
 * A white share icon as a receiver-less composable lambda. It has the "Share" description because
 * no text label sits beside it.
 */
package com.normetec.salahtimes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ShareIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, contentDescription = "Share", tint = Color.White)
}
