/*
 * Shows one pre-rendered PDF page inside a lazy list.
 */
package com.normetec.salahtimes

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap

/**
 * Draws items[index] at full width, so index must be in range. The content description counts from
 * one, so index 0 reads "Page 1".
 */
@Composable
fun LazyItemScope.PdfPageItem(items: List<Bitmap>, index: Int) {
    val bitmap = items[index]
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "Page ${index + 1}",
        modifier = Modifier.fillMaxWidth()
    )
}
