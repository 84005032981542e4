/*
 * Builds the inside of the PDF generate button from a single flag. While isGenerating is true it
 * shows an 18dp white spinner and "Generating...", and otherwise a document icon and "PDF".
 * Reading isGenerating.value here makes the label switch whenever that state changes.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.monthlyPdfGenerateButtonLabel(isGenerating: MutableState<Boolean>) {
    // Both branches end with the same 6dp spacer, so the text keeps the same offset whichever
    // leading element is shown.
    if (isGenerating.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White
        )
        Spacer(Modifier.width(6.dp))
    } else {
        Icon(
            imageVector = Icons.Default.Description,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
    }
    // The flag is read again here instead of inside each branch. Both reads happen in the same
    // composition, so the text always matches the icon or spinner.
    Text(
        text = if (isGenerating.value) "Generating..." else "PDF",
        fontSize = 14.sp
    )
}
