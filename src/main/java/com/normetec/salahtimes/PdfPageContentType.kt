package com.normetec.salahtimes

import android.graphics.Bitmap

class PdfPageContentType(private val items: List<Bitmap>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Pages have no distinct content type
        items[index]
        return null
    }
}
