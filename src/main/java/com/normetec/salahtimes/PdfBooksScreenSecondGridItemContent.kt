package com.normetec.salahtimes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PdfBooksScreenSecondGridItemContent(
    private val items: List<PdfCategory>,
    private val navigationStack: MutableState<List<PdfCategory>>,
    private val currentCategory: MutableState<PdfCategory?>,
    private val showingPdfs: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(parameterScope: LazyGridItemScope, parameterIndex: Int) {
        val category = items.get(parameterIndex)
        // Colours cycle by id. With 6 colours, id 13 takes colour 1. A negative id or an empty
        // colour list throws.
        val color = categoryColors[category.id % categoryColors.size]
        CategoryIconItem(
            category = category,
            color = color,
            onClick = PdfBooksScreenSecondGridNavigate(
                category,
                navigationStack,
                currentCategory,
                showingPdfs
            )
        )
    }
}
