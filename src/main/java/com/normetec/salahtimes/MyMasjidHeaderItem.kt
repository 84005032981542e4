/*
 * Draws the header of the prayer-times table. It is a card whose top corners are rounded and whose
 * bottom corners are square, holding bold white labels for the prayer name, begin time and jama'ah
 * time. Each time column has the fixed width timeColumnWidth and the name column fills the rest,
 * so rows that use the same width line up underneath.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.MyMasjidHeaderItem(
    headerVerticalPadding: Dp,
    headerFontSize: TextUnit,
    fontScale: Float,
    timeColumnWidth: Dp
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomStart = 0.dp, bottomEnd = 0.dp), colors = CardDefaults.cardColors(containerColor = CardBackgroundDarker)) {
        // The vertical padding comes from the caller, so the header height can change with screen
        // size.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = headerVerticalPadding),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The font size is the base size times fontScale: for example, 16 sp at a scale of
            // 1.25 gives 20 sp. weight(1f) gives this label all the width left after the two fixed
            // time columns.
            Text("Prayer", modifier = Modifier.weight(1f), color = Color.White, fontSize = (headerFontSize.value * fontScale).sp, fontWeight = FontWeight.Bold)
            Text("Begin", modifier = Modifier.width(timeColumnWidth), color = Color.White, fontSize = (headerFontSize.value * fontScale).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text("Jama'ah", modifier = Modifier.width(timeColumnWidth), color = Color.White, fontSize = (headerFontSize.value * fontScale).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }
    }
}
