/*
 * Shows a web page inside Compose with a loading spinner over it. The remembered isLoading flag is
 * handed to the page's WebViewClient, and the spinner is drawn while the flag stays true.
 */
package com.normetec.salahtimes

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Mehr & Zakah: the Nisab page in a WebView, with a spinner until it has loaded. */
@Composable
internal fun MehrZakahScreen() {
    val isLoading = remember { mutableStateOf(true) }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The factory runs once, when the view is created, so the page loads once and not on each
        // recomposition.
        AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = MehrZakahWebViewClient(isLoading)
                loadUrl("http://community.example/mn.php")
            }
        })
        if (isLoading.value) CircularProgressIndicator()
    }
}
