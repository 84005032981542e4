/*
 * Turns an index into its document from the held list and returns that document's content type.
 */
package com.normetec.salahtimes

class PdfBooksScreenColumnContentType(
    private val contentType: Function1<PdfDocument, Any?>,
    private val items: List<PdfDocument>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        val document = items.get(index)
        return contentType.invoke(document)
    }
}
