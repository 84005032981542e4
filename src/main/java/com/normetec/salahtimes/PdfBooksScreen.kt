/*
 * Browses PDF categories down to their documents, keeping all navigation in MutableState holders
 * that PdfBooksScreen remembers and passes to the grid and list helper classes. A tap calls
 * PdfBooksScreenNavigateToCategory, which pushes the category on navigationStack, makes it current
 * and picks documents or subcategories; the BackHandler pops it again. Each change of the current
 * category or of showingPdfs restarts the LaunchedEffect that calls loadPdfBooks with the loading,
 * error and list states. While viewingPdfUrl is non-null the whole screen is the in-app viewer,
 * whose back clears it; downloads go to the system DownloadManager.
 */
package com.normetec.salahtimes

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.Html
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Tile colours of the category grids, picked by category id. */
val categoryColors = listOf(
    Color(0xFF26A69A), Color(0xFF42A5F5), Color(0xFFAB47BC),
    Color(0xFFFFA726), Color(0xFFEF5350), Color(0xFF66BB6A)
)

/** Titles from the PDF manager come HTML-escaped ("Salah &amp; Wudu"). */
fun String.decodeHtmlEntities(): String = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()

/** Opens [category]: pushes it on the stack; a category without subcategories lists its PDFs. */
fun PdfBooksScreenNavigateToCategory(
    navigationStack: MutableState<List<PdfCategory>>,
    currentCategory: MutableState<PdfCategory?>,
    showingPdfs: MutableState<Boolean>,
    category: PdfCategory
) {
    // The stack holds the path from the top: tapping A, then its subcategory B, leaves [A, B], and
    // each back press drops the last entry. These writes change the keys of the loading effect in
    // PdfBooksScreen, which then runs again.
    navigationStack.value = navigationStack.value + category
    currentCategory.value = category
    // A null or empty subcategory list marks a leaf, so its documents are listed; otherwise its
    // subcategories fill the grid. For example, subcategories = [] gives true.
    showingPdfs.value = category.subcategories.isNullOrEmpty()
}

/** Hands the document to the system download manager, which saves it in Downloads. */
fun downloadPdf(context: Context, pdf: PdfDocument) {
    // Without a server filename, a document with id 42 is saved as 42.pdf. The download path is
    // appended straight after the host, and the whole URL goes through apiUrl like the older
    // service's base URL.
    val fileName = pdf.filename ?: "${pdf.id}.pdf"
    val request = DownloadManager.Request(Uri.parse(apiUrl("https://pdf-books.example${pdf.download_url}")))
        .setTitle(pdf.title.decodeHtmlEntities())
        .setMimeType("application/pdf")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
    (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    // The toast only confirms that the request was queued; completion is reported by the system
    // notification chosen above.
    Toast.makeText(context, "Downloading $fileName", Toast.LENGTH_SHORT).show()
}

/**
 * One grid tile: a coloured circle with a folder icon above the decoded name, the whole card
 * clickable and as wide as its cell.
 */
@Composable
fun CategoryIconItem(category: PdfCategory, color: Color, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = CardBackground)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(48.dp).background(color, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Folder, contentDescription = null, tint = Color.White)
            }
            Text(
                text = category.name.decodeHtmlEntities(),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The description and size lines appear only when present, a size of 3 showing as "3 MB";
 * weight(1f) gives Open and Download half the row each.
 */
@Composable
fun PdfDocumentCard(document: PdfDocument, onOpenPdf: () -> Unit, onDownload: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = CardBackground)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(document.title.decodeHtmlEntities(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            document.description?.let { Text(it.decodeHtmlEntities(), color = Color.Gray, fontSize = 13.sp) }
            document.file_size_mb?.let { Text("$it MB", color = Color.Gray, fontSize = 12.sp) }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = onOpenPdf,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentCyan)
                ) { Text("Open") }
                OutlinedButton(onClick = onDownload, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(18.dp))
                    Text("Download", color = Color.White)
                }
            }
        }
    }
}

/**
 * PDF books: top categories, then a category's subcategories or documents; back walks up the
 * category stack, and an opened document shows in the in-app viewer.
 */
@Composable
fun PdfBooksScreen() {
    val context = LocalContext.current
    // These holders are shared by reference with loadPdfBooks and the helper classes, so writes
    // made there recompose this screen; remember keeps them across recompositions.
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showingPdfs = remember { mutableStateOf(false) }
    val currentCategory = remember { mutableStateOf<PdfCategory?>(null) }
    val pdfs = remember { mutableStateOf<List<PdfDocument>>(emptyList()) }
    val categories = remember { mutableStateOf<List<PdfCategory>>(emptyList()) }
    val navigationStack = remember { mutableStateOf<List<PdfCategory>>(emptyList()) }
    // Passed to the document list items; a non-null URL switches the screen to the viewer below.
    val viewingPdfTitle = remember { mutableStateOf<String?>(null) }
    val viewingPdfUrl = remember { mutableStateOf<String?>(null) }

    // Any change of either key cancels the running effect coroutine and starts loadPdfBooks again
    // for the new level.
    LaunchedEffect(currentCategory.value, showingPdfs.value) {
        loadPdfBooks(isLoading, errorMessage, showingPdfs, currentCategory, pdfs, categories)
    }
    // Enabled only below the top level; at the top the back press goes on to the next handler,
    // such as the activity's default.
    BackHandler(enabled = navigationStack.value.isNotEmpty()) {
        // One level up: the parent category, or the top categories when the stack empties.
        navigationStack.value = navigationStack.value.dropLast(1)
        // For example [A, B] becomes [A] and shows A; [A] becomes [] and null brings back the top
        // categories.
        currentCategory.value = navigationStack.value.lastOrNull()
        // A category on the stack below another was opened from its parent's subcategory grid, so
        // the parent has subcategories and false shows them again.
        showingPdfs.value = false
    }
    // Read into a local so the null check smart-casts. The early return skips the list entirely,
    // while the remembered states keep the level, so back from the viewer lands where the document
    // was opened.
    val url = viewingPdfUrl.value
    if (url != null) {
        InAppPdfViewer(url, viewingPdfTitle.value ?: "", onBack = { viewingPdfUrl.value = null })
        return
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(
            text = currentCategory.value?.name?.decodeHtmlEntities() ?: "PDF Books",
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 12.dp)
        )
        // Local copy so the else branch can use category as non-null.
        val category = currentCategory.value
        // Branch order matters: loading hides an error, an error hides the lists, and showingPdfs
        // is tested before the null check, so a leaf's documents show even though a category is
        // set.
        when {
            isLoading.value -> CircularProgressIndicator(color = AccentCyan)
            errorMessage.value != null -> Text(errorMessage.value!!, color = Color.White)
            showingPdfs.value -> {
                val items = pdfs.value
                LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Items are keyed by document id, and a lazy list rejects a repeated key, so
                    // ids must be unique within the list; every item shares the null content type.
                    items(
                        count = items.size,
                        key = PdfBooksScreenColumnKey({ it.id }, items),
                        contentType = PdfBooksScreenColumnContentType(PdfBooksScreenColumnNullType, items)
                    ) { PdfBooksScreenColumnItemContent(items, viewingPdfTitle, viewingPdfUrl, context).invoke(this, it) }
                }
            }
            // Top level: with no current category, the loaded top categories fill a two-column
            // grid.
            category == null -> {
                val items = categories.value
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    // Each tile spans one of the two columns, so tiles sit in pairs.
                    items(
                        count = items.size,
                        key = PdfBooksScreenCategoryGridKey({ it.id }, items),
                        span = { PdfBooksScreenCategoryGridSpan({ _, _ -> GridItemSpan(1) }, items)(this, it) },
                        contentType = PdfBooksScreenCategoryGridContentType(PdfBooksScreenCategoryGridNullType, items)
                    ) { PdfBooksScreenCategoryGridItemContent(items, navigationStack, currentCategory, showingPdfs)(this, it) }
                }
            }
            else -> {
                // orEmpty covers the nullable type; after navigation this branch is reached only
                // for a category that has subcategories.
                val items = category.subcategories.orEmpty()
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    // Tapping a subcategory pushes it through the same navigation function, so
                    // deeper levels work like the first.
                    items(
                        count = items.size,
                        key = PdfBooksScreenSubcategoryGridKey({ it.id }, items),
                        span = { PdfBooksScreenSubcategoryGridSpan({ _, _ -> GridItemSpan(1) }, items)(this, it) },
                        contentType = PdfBooksScreenSubcategoryGridContentType(PdfBooksScreenSubcategoryGridNullType, items)
                    ) { PdfBooksScreenSubcategoryGridItemContent(items, navigationStack, currentCategory, showingPdfs)(this, it) }
                }
            }
        }
    }
}
