package com.normetec.salahtimes

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** About: the about & disclaimer card and the app's store page. */
@Composable
internal fun AboutScreen() {
    val context = LocalContext.current
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        item { AboutItem(context) }
        item {
            TextButton(onClick = PlayStoreLink(context)) { Text("Rate us on Google Play", color = Color(0xFF58A6FF)) }
        }
    }
}
