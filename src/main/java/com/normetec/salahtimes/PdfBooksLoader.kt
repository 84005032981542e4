/*
 * Fetches the PDFs of the current category when the PDF list is showing and a category is set;
 * otherwise it fetches the category list. A response that is unsuccessful or has null data leaves
 * the existing list untouched. Only a thrown exception sets errorMessage, and isLoading brackets
 * the whole call.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

suspend fun loadPdfBooks(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    showingPdfs: MutableState<Boolean>,
    currentCategory: MutableState<PdfCategory?>,
    pdfs: MutableState<List<PdfDocument>>,
    categories: MutableState<List<PdfCategory>>
) {
    isLoading.value = true
    errorMessage.value = null
    try {
        if (showingPdfs.value && currentCategory.value != null) {
            val result = Api.pdfService.getPdfs(categoryId = currentCategory.value!!.id)
            if (result.success) { result.data?.let { pdfs.value = it } }
        } else {
            val result = Api.pdfService.getCategories()
            if (result.success) { result.data?.let { categories.value = it } }
        }
    } catch (e: Exception) {
        errorMessage.value = "Still couldn't connect. Please try again."
    } finally {
        isLoading.value = false
    }
}
