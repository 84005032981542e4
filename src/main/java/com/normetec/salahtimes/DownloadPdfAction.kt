/*
 * Wraps a context and one document so that invoking it passes both to downloadPdf.
 */
package com.normetec.salahtimes

import android.content.Context

class DownloadPdfAction(
    private val context: Context,
    private val pdf: PdfDocument
) : () -> Unit {
    override fun invoke() {
        downloadPdf(context, pdf)
    }
}
