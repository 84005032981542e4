/*
 * Lists each mosque's Jummah times from MainViewModel's LiveData in a lazy column and lets the
 * user share them as plain text. The list is wrapped in rememberUpdatedState, so the share action,
 * which holds that State, formats whatever list is current when tapped. A lifecycle observer built
 * from the view model is registered while the screen is composed. The header date is taken from
 * the first entry.
 */
package com.normetec.salahtimes

import android.content.Context
import android.content.Intent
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.normetec.salahtimes.ui.theme.NormetecAccent
import com.normetec.salahtimes.ui.theme.NormetecTextSecondary

/** The Jummah tab: each mosque's times on the coming Friday, refreshed on resume, with Share. */
@Composable
fun JummahScreen(mainViewModel: MainViewModel, fontScale: Float) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // observeAsState gives null before the first emission, and orEmpty turns that into an empty
    // list. The State object stays the same while its value follows the latest list.
    val jummahTimes = rememberUpdatedState(mainViewModel.jummahTimes.observeAsState().value.orEmpty())
    val error = mainViewModel.jummahError.observeAsState().value
    // All entries are shown under the first entry's date. With no entries, the header reads just
    // "Jummah" and the shared text has an empty date.
    val jummahDate = jummahTimes.value.firstOrNull()?.date.orEmpty()
    // Keyed on lifecycleOwner, so a new owner gets a fresh observer. The effect's dispose handle
    // is built from that same owner and observer.
    DisposableEffect(lifecycleOwner) {
        val observer = JummahScreenObserver(mainViewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        JummahScreenDisposable(lifecycleOwner, observer)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Jummah $jummahDate", modifier = Modifier.weight(1f), color = Color.White, fontSize = (20 * fontScale).sp, fontWeight = FontWeight.Bold)
                IconButton(onClick = JummahShareAction(jummahDate, context, jummahTimes)) { ShareIcon() }
            }
        }
        // The error shows only when there is nothing to list. If times remain from earlier, they
        // stay on screen and the error is not shown.
        if (jummahTimes.value.isEmpty() && error != null) {
            item { Text(error, modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center) }
        }
        // The rows have no key, so they are tracked by position.
        items(jummahTimes.value) { jummah ->
            Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(jummah.mosqueName, color = Color.White, fontSize = (18 * fontScale).sp, fontWeight = FontWeight.Bold)
                    Text(jummah.city.orEmpty(), color = NormetecTextSecondary, fontSize = (14 * fontScale).sp)
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        // A Jummah entry may lack a begin time, which then shows as "-".
                        Text("Begin ${jummah.startTime?.take(5) ?: "-"}", color = Color.White, fontSize = (16 * fontScale).sp)
                        Text("Jama'ah ${jummah.jamaatTime?.take(5) ?: "-"}", color = NormetecAccent, fontSize = (16 * fontScale).sp)
                    }
                }
            }
        }
    }
}

/** Shares every mosque's Jummah times for [jummahDate] as plain text through the share sheet. */
fun shareJummahTimes(jummahDate: String, context: Context, jummahTimes: State<List<JummahTime>>) {
    // A heading line and a blank line come first, then one line per mosque, e.g. "Central: Begin
    // 13:15, Jama'ah 13:30".
    val text = buildString {
        append("Jummah times $jummahDate\n\n")
        jummahTimes.value.forEach {
            append("${it.mosqueName}: Begin ${it.startTime?.take(5) ?: "-"}, Jama'ah ${it.jamaatTime?.take(5) ?: "-"}\n")
        }
    }
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // Wrapping the intent in a chooser shows the share sheet on every tap instead of going
    // straight to a default app.
    context.startActivity(Intent.createChooser(intent, "Share Jummah Times"))
}
