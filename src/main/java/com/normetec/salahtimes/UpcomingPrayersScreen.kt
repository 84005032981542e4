/*
 * Lists the view model's upcoming prayers as cards, each with the mosque's name and city, the
 * prayer's name, and its begin and jama'ah times. The list and its error come from LiveData
 * observed as Compose state, so each new value redraws the list. fontScale multiplies every card
 * text size.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.normetec.salahtimes.ui.theme.NormetecAccent
import com.normetec.salahtimes.ui.theme.NormetecTextSecondary

/** The Upcoming tab: each mosque's next prayer with its begin and jama'ah times. */
@Composable
fun UpcomingPrayersScreen(mainViewModel: MainViewModel, fontScale: Float) {
    // Empty until the LiveData first holds a value.
    val upcomingPrayers = mainViewModel.upcomingPrayers.observeAsState(emptyList()).value
    val error = mainViewModel.upcomingPrayersError.observeAsState().value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The error only stands in for an empty list; when prayers are present, an error value is
        // not shown.
        if (upcomingPrayers.isEmpty() && error != null) {
            item { Text(error, modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center) }
        }
        items(upcomingPrayers) { prayer ->
            Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // Sizes scale linearly: a fontScale of 1.2 makes this 21.6sp.
                    Text(prayer.mosqueName, color = Color.White, fontSize = (18 * fontScale).sp, fontWeight = FontWeight.Bold)
                    // A null city still takes a text line, left empty.
                    Text(prayer.city.orEmpty(), color = NormetecTextSecondary, fontSize = (14 * fontScale).sp)
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(prayer.prayerName.orEmpty(), color = NormetecAccent, fontSize = (16 * fontScale).sp, fontWeight = FontWeight.Bold)
                        // take(5) keeps the hours and minutes of a time such as 13:15:00, giving
                        // 13:15; a null time shows a dash, as on the jama'ah text.
                        Text("Begin ${prayer.startTime?.take(5) ?: "-"}", color = Color.White, fontSize = (16 * fontScale).sp)
                        Text("Jama'ah ${prayer.jamaatTime?.take(5) ?: "-"}", color = Color.White, fontSize = (16 * fontScale).sp)
                    }
                }
            }
        }
    }
}
