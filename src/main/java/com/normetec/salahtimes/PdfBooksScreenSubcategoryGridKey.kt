/*
 * Maps a list index to the key function's result for the category at that index.
 */
package com.normetec.salahtimes

class PdfBooksScreenSubcategoryGridKey(
    private val key: Function1<PdfCategory, Any>,
    private val items: List<PdfCategory>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        val category = items.get(index)
        return key.invoke(category)
    }
}
