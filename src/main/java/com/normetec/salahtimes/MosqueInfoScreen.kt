/*
 * Shows every mosque from the view model as a card that opens to list its contact details. Which
 * cards are open is kept in one remembered set of mosque ids. Each card's content reads that set,
 * and the toggle action replaces it on tap. As a result, an open card stays tied to its mosque's
 * id rather than to its position in the list.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Mosque info: one card per mosque; tapping a card expands or folds its details. */
@Composable
internal fun MosqueInfoScreen(mainViewModel: MainViewModel) {
    val mosques = mainViewModel.allMosques.observeAsState().value ?: emptyList()
    val expandedMosqueIds = remember { mutableStateOf(emptySet<Int>()) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Keys are mosque ids, which must be unique in the list, since LazyColumn rejects
        // duplicate keys.
        items(mosques.size, key = { mosques[it].id }) { MosqueInfoItemContent(mosques, expandedMosqueIds)(this, it) }
    }
}

/** Adds the mosque's id to the expanded set, or removes it when the card is open. */
internal class MosqueInfoToggleAction(
    private val isExpanded: Boolean,
    private val mosque: Mosque,
    private val expandedMosqueIds: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        // A new set is assigned rather than the old one being changed, and that assignment is what
        // makes the state notify its readers. For example, with {3} open, tapping closed mosque 5
        // gives {3, 5}.
        expandedMosqueIds.value = if (isExpanded) expandedMosqueIds.value - mosque.id else expandedMosqueIds.value + mosque.id
    }
}

/** The mosque's name, and when expanded the details it has (missing ones are left out). */
@Composable
internal fun MosqueInfoCardContent(isExpanded: Boolean, mosque: Mosque) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(mosque.name, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        if (isExpanded) {
            // Each row shows only when its value is non-null. Address joins whichever of address
            // and city exist, with a comma. When both are null, the empty join becomes null and
            // the row is dropped.
            listOf(
                "Address" to listOfNotNull(mosque.address, mosque.city).joinToString(", ").ifEmpty { null },
                "Postcode" to mosque.postcode,
                "Phone" to mosque.phone,
                "Email" to mosque.email,
                "Website" to mosque.website,
                "Radio frequency" to mosque.radio_frequency,
                "Social links" to mosque.social_links
            ).forEach { (label, value) ->
                if (value != null) Text("$label: $value", color = Color.White, fontSize = 14.sp)
            }
        }
    }
}
