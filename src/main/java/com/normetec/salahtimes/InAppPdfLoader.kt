/*
 * Downloads a PDF over HTTP into a temporary cache file and reports byte progress along the way.
 * It then renders every page to a white-backed bitmap scaled to the screen width. Results come
 * back only through the caller's MutableState holders: errorMessage on failure, pageCount once the
 * renderer opens, and pdfFile plus pageBitmaps together after every page has rendered.
 * isDownloading is cleared on every exit path, including the early return.
 */
package com.normetec.salahtimes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.compose.runtime.MutableState

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun loadInAppPdf(
    url: String,
    context: Context,
    screenWidthPx: Int,
    errorMessage: MutableState<String?>,
    isDownloading: MutableState<Boolean>,
    downloadProgress: MutableState<Float>,
    pageCount: MutableState<Int>,
    pdfFile: MutableState<File?>,
    pageBitmaps: MutableState<List<Bitmap>>
) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder().url(url).build()
        val response = client.newCall(request).execute()
        // The error text carries the HTTP status, so a 404 reads "Failed to load PDF (404)".
        if (!response.isSuccessful) {
            errorMessage.value = "Failed to load PDF (${response.code})"
            response.close()
            isDownloading.value = false
            return
        }

        val tempFile = File.createTempFile("pdf_view_", ".pdf", context.cacheDir)
        response.body?.let { body ->
            val contentLength = body.contentLength()
            FileOutputStream(tempFile).use { fos ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var bytesRead: Int
                var totalRead = 0L
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    fos.write(buffer, 0, bytesRead)
                    totalRead += bytesRead
                    // contentLength is -1 when the server sends no length, so progress only moves
                    // when the size is known. For example, 4096 of 8192 bytes gives 0.5.
                    if (contentLength > 0) {
                        downloadProgress.value = totalRead.toFloat() / contentLength
                    }
                }
            }
        } ?: throw Exception("Empty response")

        val fd = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(fd)
        // Set before any page renders, so the count is available while rendering is still in
        // progress.
        pageCount.value = renderer.pageCount

        val bitmaps = mutableListOf<Bitmap>()
        // Pages are rendered at the screen width, capped at 1200px
        val targetWidth = screenWidthPx.coerceAtMost(1200)

        for (i in 0 until renderer.pageCount) {
            val page = renderer.openPage(i)
            // Scales each page independently to the fixed width. A 612-unit-wide page at
            // targetWidth 1080 gives scale ≈1.765, so a 792-unit height becomes 1397px.
            val scale = targetWidth.toFloat() / page.width
            val targetHeight = (page.height * scale).toInt()
            val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            // PdfRenderer draws onto the existing pixels, so this white fill is what transparent
            // page areas show.
            bitmap.eraseColor(android.graphics.Color.WHITE)

            val matrix = Matrix()
            matrix.setScale(scale, scale)
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()
            bitmaps.add(bitmap)
        }

        renderer.close()
        fd.close()
        // Published only after all pages have rendered, so a failure partway through leaves both
        // states unchanged.
        pdfFile.value = tempFile
        pageBitmaps.value = bitmaps

    } catch (e: Exception) {
        // Any exception, including "Empty response" for a missing body, ends up here.
        errorMessage.value = "Failed to load PDF: ${e.message}"
        Log.e("PdfViewer", "Error: ${e.message}", e)
    } finally {
        isDownloading.value = false
    }
}
