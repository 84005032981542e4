/*
 * Turns an index into its category from the held list and returns that category's content type.
 */
package com.normetec.salahtimes

class PdfBooksScreenCategoryGridContentType(
    private val contentType: Function1<PdfCategory, Any?>,
    private val items: List<PdfCategory>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        val category = items.get(index)
        return contentType.invoke(category)
    }
}
