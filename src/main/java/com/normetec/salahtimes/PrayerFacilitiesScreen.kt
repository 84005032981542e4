/*
 * Loads the prayer places from the links service once and lists them under their category
 * headings, ending with a single button for the women's facilities link. The two requests run one
 * after the other in one LaunchedEffect; an exception in either stops the effect and shows the
 * error line at the top, so places can still appear if only the second request failed. Each
 * place's button opens its URL through OpenMotorwayHospital in the Hospitals group and through
 * OpenMotorwayMaps elsewhere.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
 * Prayer facilities: the places of the links API's "Prayer Facilities" categories (motorway
 * services, hospitals), each opening its place; then the women's prayer facilities.
 */
@Composable
internal fun PrayerFacilitiesScreen() {
    val context = LocalContext.current
    val places = remember { mutableStateOf<List<UsefulLink>>(emptyList()) }
    val womensFacilitiesUrl = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, the fetch runs only when the screen enters composition; nothing retries it
    // after an error.
    LaunchedEffect(Unit) {
        try {
            places.value = Api.pdfService.getLinksByCategory(category = "Prayer Facilities").data.orEmpty()
            // Only the first link of that category is used; null data or an empty list leaves the
            // URL null and hides the button.
            womensFacilitiesUrl.value = Api.pdfService.getLinksByCategory(category = "Women's Prayer Facilities").data?.firstOrNull()?.url
        } catch (e: Exception) {
            errorMessage.value = "Still couldn't connect. Please try again."
        }
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        errorMessage.value?.let { item { Text(it, color = Color.White) } }
        // groupBy keeps the order in which categories first appear in the response; a null
        // category forms its own group with an empty heading.
        places.value.groupBy { it.category }.forEach { (category, group) ->
            item { Text(category.orEmpty(), color = AccentCyan, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
            // Within a group, places sort by display_order, and equal values keep their response
            // order because sortedBy is stable.
            items(group.sortedBy { it.display_order }) { place ->
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(place.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        place.description?.let { Text(it, color = Color.Gray, fontSize = 13.sp) }
                        // The match on "Hospitals" is exact, so any other spelling opens through
                        // OpenMotorwayMaps.
                        Button(
                            onClick = if (category == "Hospitals") OpenMotorwayHospital.of(context, place.url) else OpenMotorwayMaps.of(context, place.url),
                            content = ViewServicesButtonContent
                        )
                    }
                }
            }
        }
        // Shown after all groups, and only once a URL was found.
        womensFacilitiesUrl.value?.let { url ->
            item { Button(onClick = OpenMotorwayHospital.of(context, url), modifier = Modifier.fillMaxWidth(), content = WomensFacilitiesButtonContent) }
        }
    }
}
