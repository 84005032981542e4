/*
 * Shows the current error message as centred white text with 16 dp padding, as one entry of a lazy
 * list.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.MyMasjidErrorItem(errorMessage: State<String?>) {
    // The !! assertion throws if the message is null at composition time.
    Text(errorMessage.value!!, modifier = Modifier.padding(16.dp), color = Color.White, textAlign = TextAlign.Center)
}
