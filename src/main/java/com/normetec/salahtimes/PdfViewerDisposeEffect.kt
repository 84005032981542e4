/*
 * On disposal, deletes the cached PDF file if one is set and recycles every page bitmap, so those
 * bitmaps must not be drawn afterwards.
 */
package com.normetec.salahtimes

import android.graphics.Bitmap

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import java.io.File

class PdfViewerDisposeEffect(
    private val pdfFile: MutableState<File?>,
    private val pageBitmaps: MutableState<List<Bitmap>>
) : DisposableEffectResult {
    override fun dispose() {
        pdfFile.value?.delete()
        pageBitmaps.value.forEach { it.recycle() }
    }
}
