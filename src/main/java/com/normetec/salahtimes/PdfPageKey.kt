/*
 * Adapts an index-and-bitmap key function into the index-only key lookup that lazy lists use.
 */
package com.normetec.salahtimes

import android.graphics.Bitmap

class PdfPageKey(
    private val key: (Int, Bitmap) -> Any,
    private val items: List<Bitmap>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
