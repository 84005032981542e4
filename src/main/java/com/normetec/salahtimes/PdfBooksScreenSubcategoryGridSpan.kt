/*
 * Computes a grid item's span from its index by finding the category there and passing it, with
 * the scope, to the span function.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class PdfBooksScreenSubcategoryGridSpan(
    private val span: Function2<LazyGridItemSpanScope, PdfCategory?, GridItemSpan>,
    private val items: List<PdfCategory>
) : Function2<LazyGridItemSpanScope, Int, Any> {

    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items makes get throw IndexOutOfBoundsException.
        val category = items.get(index)
        return span.invoke(scope, category)
    }
}
