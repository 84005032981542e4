/*
 * Sets a shared loading flag to false when the WebView reports a finished page, so composables
 * reading it recompose.
 */
package com.normetec.salahtimes

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class MehrZakahWebViewClient internal constructor(private val isLoading: MutableState<Boolean>) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        // The flag is only ever cleared here and never set back to true.
        isLoading.value = false
    }
}
