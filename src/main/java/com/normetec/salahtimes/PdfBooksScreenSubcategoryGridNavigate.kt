package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

/**
 * Holds one subcategory, so the click callback needs no arguments and goes to it through the
 * shared states.
 */
class PdfBooksScreenSubcategoryGridNavigate(
    private val subcategory: PdfCategory,
    private val navigationStack: MutableState<List<PdfCategory>>,
    private val currentCategory: MutableState<PdfCategory?>,
    private val showingPdfs: MutableState<Boolean>
) : Function0<Unit> {

    operator override fun invoke() {
        PdfBooksScreenNavigateToCategory(
            navigationStack = navigationStack,
            currentCategory = currentCategory,
            showingPdfs = showingPdfs,
            category = subcategory
        )
    }
}
