/*
 * When invoked, builds the full URL from the document's download path via apiUrl, then sets the
 * viewer's title (with HTML entities decoded) and URL state.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

class ViewPdfAction(
    private val pdf: PdfDocument,
    private val viewingPdfTitle: MutableState<String?>,
    private val viewingPdfUrl: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val fullUrl = apiUrl("https://pdf-books.example${pdf.download_url}")
        viewingPdfTitle.value = pdf.title.decodeHtmlEntities()
        viewingPdfUrl.value = fullUrl
    }
}
