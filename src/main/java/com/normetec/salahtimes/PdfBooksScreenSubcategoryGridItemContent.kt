/*
 * Draws the subcategory tile at one grid index: its colour comes from categoryColors by id, and
 * its tap is a PdfBooksScreenSubcategoryGridNavigate that pushes that subcategory.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PdfBooksScreenSubcategoryGridItemContent(
    private val items: List<PdfCategory>,
    private val navigationStack: MutableState<List<PdfCategory>>,
    private val currentCategory: MutableState<PdfCategory?>,
    private val showingPdfs: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index comes from the grid's items call, whose count is this same list's size, so it
        // is always in range.
        val category = items.get(index)
        // Colours cycle by id. With 6 colours, id 13 takes colour 1. A negative id or an empty
        // colour list throws.
        val color = categoryColors[category.id % categoryColors.size]
        CategoryIconItem(
            category = category,
            color = color,
            onClick = PdfBooksScreenSubcategoryGridNavigate(
                category,
                navigationStack,
                currentCategory,
                showingPdfs
            )
        )
    }
}
