package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

/**
 * Holds one category, so a tap needs no arguments and goes to it through the shared states.
 */
class PdfBooksScreenCategoryGridNavigate(
    private val category: PdfCategory,
    private val navigationStack: MutableState<List<PdfCategory>>,
    private val currentCategory: MutableState<PdfCategory?>,
    private val showingPdfs: MutableState<Boolean>
) : Function0<Unit> {

    operator override fun invoke() {
        PdfBooksScreenNavigateToCategory(
            navigationStack = navigationStack,
            currentCategory = currentCategory,
            showingPdfs = showingPdfs,
            category = category
        )
    }
}
