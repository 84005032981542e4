/*
 * Loads links once from the links API into screen state and lists them in a LazyColumn under a
 * fixed heading. Links are grouped under headings built from their categories and sorted by
 * display order within each group. Tapping a link starts a view intent for its URL. After the
 * groups come a button for a fixed salah-times URL and, only when the category query returned a
 * URL, a button for that URL.
 */
package com.normetec.salahtimes

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Useful links: the links of the links API under their category headings, in display order, each
 * opening its URL; then the Dewsbury salah times and the Masajid in England directory.
 */
@Composable
internal fun UsefulLinksScreen() {
    val context = LocalContext.current
    val links = remember { mutableStateOf<List<UsefulLink>>(emptyList()) }
    val masajidUrl = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the requests run once per entry into composition, one after the other. If
    // the first throws, the second is skipped and the list stays empty; if only the second throws,
    // the links still show alongside the error.
    LaunchedEffect(Unit) {
        try {
            links.value = Api.pdfService.getLinks().data.orEmpty()
            masajidUrl.value = Api.pdfService.getLinksByCategory(category = "Masajid in England").data?.firstOrNull()?.url
        } catch (e: Exception) {
            errorMessage.value = "Still couldn't connect. Please try again."
        }
    }
    // Shared by the link rows and both buttons; each URL goes to an ACTION_VIEW intent.
    val open = { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        item(content = UsefulLinksHeadingItem)
        item(content = UsefulLinksHeadingSpacerItem)
        // Shown above the links and only after a request has thrown.
        errorMessage.value?.let { item { Text(it, color = Color.White) } }
        // A heading joins parent category and category with ›, leaving out a null part. A link
        // with both names gives two, one with only a category gives one, and groupBy keeps
        // headings in first-seen order.
        links.value.groupBy { listOfNotNull(it.parent_category, it.category).joinToString(" › ") }.forEach { (heading, group) ->
            item { Text(heading, color = AccentCyan, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
            // Sorted within the group only; a description, if present, goes on a second line.
            items(group.sortedBy { it.display_order }) { link ->
                Text(
                    link.title + (link.description?.let { "\n$it" } ?: ""),
                    color = Color.White,
                    fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth().clickable { open(link.url) }.padding(vertical = 8.dp)
                )
            }
        }
        item(content = UsefulLinksButtonsSpacerItem)
        item {
            Button(onClick = { open("http://www.zakariamasjid.org.uk/index.php?p=salaat") }, modifier = Modifier.fillMaxWidth(), content = DewsburySalahTimesButtonContent)
        }
        // Shown only when the category request's first link has a URL.
        masajidUrl.value?.let { url ->
            item { Button(onClick = { open(url) }, modifier = Modifier.fillMaxWidth(), content = MasajidInEnglandButtonContent) }
        }
    }
}
