package com.normetec.salahtimes

/**
 * Default content type for document list items: every item gets null.
 */
object PdfBooksScreenColumnNullType : Function1<Any?, Nothing?> {
    /**
     * Every item gets the same null type, so all items share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
