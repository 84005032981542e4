package com.normetec.salahtimes

/**
 * Default content type for category grid items: every item gets null.
 */
object PdfBooksScreenSubcategoryGridNullType : Function1<Any?, Nothing?> {
    /**
     * Every category gets the same null type, so all categories share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
