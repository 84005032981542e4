/*
 * Lists the nav graph's extra destinations as a scrolling column of tappable labels, one per route
 * in moreEntries. A tap pushes that route onto the NavController passed in, so going back returns
 * to this list.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

/** The routes the nav graph registers beyond the tabs, with their labels. */
private val moreEntries = listOf(
    "events" to "Events",
    "pdf_books" to "PDF Books",
    "monthly_pdf" to "Monthly Timetable",
    "qibla" to "Qibla",
    "about" to "About",
    "mosque_info" to "Mosque Info",
    "prayer_facilities" to "Prayer Facilities",
    "useful_links" to "Useful Links",
    "mehr_zakah" to "Mehr & Zakah",
    "report_salah" to "Report Salah",
    "maktab_directory" to "Maktab Directory",
    "eid_info" to "Eid Info"
)

/** The More tab: one entry per route of the nav graph beyond the tabs, each opening its route. */
@Composable
internal fun MoreScreen(navController: NavHostController, mainViewModel: MainViewModel) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Each pair is destructured into route and label. The route strings must match
        // destinations the graph registers, because navigate throws for an unknown route.
        items(moreEntries) { (route, label) ->
            Text(
                text = label,
                color = Color.White,
                fontSize = 18.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navController.navigate(route) }
                    .padding(16.dp)
            )
            // A divider follows every entry, the last one included.
            HorizontalDivider(color = Color.White.copy(alpha = 0.2f))
        }
    }
}
