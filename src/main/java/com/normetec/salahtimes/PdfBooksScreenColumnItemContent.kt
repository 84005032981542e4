package com.normetec.salahtimes

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PdfBooksScreenColumnItemContent(
    private val items: List<PdfDocument>,
    private val viewingPdfTitle: MutableState<String?>,
    private val viewingPdfUrl: MutableState<String?>,
    private val context: Context
) {

    /**
     * Each card gets new callbacks bound to its own document, so opening and downloading act
     * on the item shown.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val document = items.get(index)
        PdfDocumentCard(
            document = document,
            onOpenPdf = ViewPdfAction(document, viewingPdfTitle, viewingPdfUrl),
            onDownload = DownloadPdfAction(context, document)
        )
    }
}
