/*
 * Shows a PDF from a URL in a Compose screen. A set of states, reset whenever the URL changes, is
 * handed to loadInAppPdf on the IO dispatcher, and the layout reacts to whatever the loader writes
 * into them. An error message wins over the download progress bar, and the progress bar wins over
 * the list of rendered page bitmaps. A DisposableEffect passes the file and bitmap states to
 * PdfViewerDisposeEffect when the URL changes or the viewer leaves composition. Both system back
 * and the top-bar arrow call onBack.
 */
package com.normetec.salahtimes

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Downloads the PDF at [url] and shows its pages, rendered at the screen width, under [title]. */
@Composable
fun InAppPdfViewer(url: String, title: String, onBack: () -> Unit) {
    val context = LocalContext.current
    // The screen width in pixels is passed as the render width. For example, 360dp at density 3
    // gives 1080px.
    val screenWidthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    // Every state is keyed on url, so a new url starts again with no error, downloading set, zero
    // progress and no pages.
    val errorMessage = remember(url) { mutableStateOf<String?>(null) }
    val isDownloading = remember(url) { mutableStateOf(true) }
    val downloadProgress = remember(url) { mutableStateOf(0f) }
    val pageCount = remember(url) { mutableStateOf(0) }
    val pdfFile = remember(url) { mutableStateOf<File?>(null) }
    val pageBitmaps = remember(url) { mutableStateOf<List<Bitmap>>(emptyList()) }

    // Cancelled and restarted for a new url. The loader runs off the main thread and reports only
    // through the states passed to it.
    LaunchedEffect(url) {
        withContext(Dispatchers.IO) {
            loadInAppPdf(url, context, screenWidthPx, errorMessage, isDownloading, downloadProgress, pageCount, pdfFile, pageBitmaps)
        }
    }
    // The states themselves are passed rather than their values, so the disposer sees the file and
    // bitmaps current when it runs.
    DisposableEffect(url) { PdfViewerDisposeEffect(pdfFile, pageBitmaps) }
    BackHandler(onBack = onBack)

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().background(CardBackgroundDarker).padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The page count appears only once it is positive.
            if (pageCount.value > 0) {
                Text("${pageCount.value} pages", modifier = Modifier.padding(end = 12.dp), color = Color.Gray, fontSize = 13.sp)
            }
        }
        when {
            errorMessage.value != null -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(errorMessage.value!!, color = Color.White)
            }
            isDownloading.value -> Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LinearProgressIndicator(progress = { downloadProgress.value }, modifier = Modifier.fillMaxWidth(), color = AccentCyan)
                // The fraction becomes a truncated percent; for example, 0.456 shows as 45%.
                Text("Downloading... ${(downloadProgress.value * 100).toInt()}%", modifier = Modifier.padding(top = 8.dp), color = Color.White)
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().background(Color.LightGray),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val pages = pageBitmaps.value
                items(
                    count = pages.size,
                    key = PdfPageKey({ index, _ -> index }, pages),
                    contentType = PdfPageContentType(pages)
                ) { PdfPageItem(pages, it) }
            }
        }
    }
}
