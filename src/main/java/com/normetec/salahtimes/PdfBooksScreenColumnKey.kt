/*
 * Maps a list index to the key function's result for the document at that index.
 */
package com.normetec.salahtimes

class PdfBooksScreenColumnKey(
    private val key: Function1<PdfDocument, Any>,
    private val items: List<PdfDocument>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        val document = items.get(index)
        return key.invoke(document)
    }
}
