/*
 * Lets the user pick a mosque and a month, then either shows that month's timetable in a table
 * below or asks the view model to produce a PDF of it. All screen state lives in remembered
 * MutableState objects that MonthlyPdfScreen creates and hands to the click handlers. The handlers
 * write results back into that state. The view handler fills the schedule, the mosque name and the
 * no-data flag, and each handler raises and clears its own busy flag. The selected month travels
 * as a year-month string built from the picked year and month index.
 */
package com.normetec.salahtimes

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Fixes the column order for the header and for every day row; both map over this list, so the
 * cells line up. A prayer missing from a day's data shows as a dash.
 */
private val monthlyPrayerNames = listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha")

/** Label of the view button: a spinner while the month loads. */
@Composable
internal fun RowScope.monthlyPdfViewButtonLabel(isLoadingView: MutableState<Boolean>) {
    if (isLoadingView.value) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White)
    } else {
        Icon(imageVector = Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(18.dp))
    }
    // This one spacer follows the if, so it serves both branches.
    Spacer(Modifier.width(6.dp))
    Text(text = if (isLoadingView.value) "Loading..." else "View", fontSize = 14.sp)
}

/** Fetches the month's schedule to show it; a month without data shows the empty message. */
internal fun viewMonthlyPdfClick(
    selectedMosque: MutableState<Mosque?>,
    isLoadingView: MutableState<Boolean>,
    isGenerating: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    showNoDataMessage: MutableState<Boolean>,
    mainViewModel: MainViewModel,
    selectedMonth: String,
    context: Context,
    monthlySchedule: MutableState<Map<String, List<MonthlyPrayerTime>>>,
    viewMosqueName: MutableState<String>
) {
    // Nothing happens until a mosque is chosen. The busy flag is raised and the old no-data
    // message hidden before the fetch starts, so the button shows its spinner at once.
    val mosque = selectedMosque.value ?: return
    isLoadingView.value = true
    showNoDataMessage.value = false
    coroutineScope.launch {
        try {
            // A null result is handled like an empty one: the stored schedule becomes an empty
            // map, which hides the table, and the no-data message shows.
            val schedule = mainViewModel.fetchMonthlyTimetableData(mosque.id, selectedMonth)
            monthlySchedule.value = schedule ?: emptyMap()
            viewMosqueName.value = mosque.name
            showNoDataMessage.value = schedule.isNullOrEmpty()
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // The finally block clears the busy flag on success, on error and when the scope is
            // cancelled.
            isLoadingView.value = false
        }
    }
}

/** Writes the month's timetable PDF to Downloads through the view model. */
internal fun generateMonthlyPdfClick(
    selectedMosque: MutableState<Mosque?>,
    coroutineScope: CoroutineScope,
    isGenerating: MutableState<Boolean>,
    isLoadingView: MutableState<Boolean>,
    showNoDataMessage: MutableState<Boolean>,
    mainViewModel: MainViewModel,
    selectedMonth: String,
    context: Context,
    monthlySchedule: MutableState<Map<String, List<MonthlyPrayerTime>>>,
    viewMosqueName: MutableState<String>
) {
    // Without a mosque nothing starts. The flag is cleared only by the callback passed to
    // generateMonthlyPdf, so the label reads Generating until the view model calls it.
    val mosque = selectedMosque.value ?: return
    isGenerating.value = true
    mainViewModel.generateMonthlyPdf(mosque.id, mosque.name, selectedMonth, context) { isGenerating.value = false }
}

/** Monthly timetable: pick a mosque and a month, view its days or save it as a PDF. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthlyPdfScreen(mainViewModel: MainViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val mosques = mainViewModel.allMosques.observeAsState().value.orEmpty()
    val selectedMosque = remember { mutableStateOf<Mosque?>(null) }
    val mosqueExpanded = remember { mutableStateOf(false) }
    // The calendar is captured once, so the current year and the default month stay fixed while
    // the screen is composed.
    val now = remember { Calendar.getInstance() }
    val currentYear = now.get(Calendar.YEAR)
    // The year stepper is given two bounds: the current year and five years before it.
    val minimumYear = currentYear - 5
    val selectedYear = remember { mutableIntStateOf(currentYear) }
    val selectedMonthIndex = remember { mutableIntStateOf(now.get(Calendar.MONTH)) }
    // The year is zero-padded to four digits, and the month index plus one to two digits, since
    // Calendar months start at 0. For example, index 2 becomes "03".
    val selectedMonth = String.format(Locale.US, "%04d-%02d", selectedYear.intValue, selectedMonthIndex.intValue + 1)
    val isLoadingView = remember { mutableStateOf(false) }
    val isGenerating = remember { mutableStateOf(false) }
    val showNoDataMessage = remember { mutableStateOf(false) }
    val monthlySchedule = remember { mutableStateOf<Map<String, List<MonthlyPrayerTime>>>(emptyMap()) }
    val viewMosqueName = remember { mutableStateOf("") }

    // The conditional items below are added only while their flag holds, so the list grows and
    // shrinks as the view result changes.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text("Monthly Timetable", modifier = Modifier.padding(top = 16.dp), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        item {
            // The field is read-only and set as the menu's non-editable anchor, so tapping it
            // toggles the list instead of editing text.
            ExposedDropdownMenuBox(
                expanded = mosqueExpanded.value,
                onExpandedChange = MonthlyPdfMosqueExpandedToggle(mosqueExpanded)
            ) {
                OutlinedTextField(
                    value = selectedMosque.value?.name ?: "Select Mosque",
                    onValueChange = MonthlyPdfIgnoreString,
                    readOnly = true,
                    label = { Text("Mosque") },
                    trailingIcon = { MonthlyPdfTrailingIcon(mosqueExpanded)() },
                    modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
                )
                // Choosing a mosque stores it and closes the menu. Nothing is fetched until View
                // is pressed.
                ExposedDropdownMenu(expanded = mosqueExpanded.value, onDismissRequest = { mosqueExpanded.value = false }) {
                    mosques.forEach { mosque ->
                        DropdownMenuItem(
                            text = { Text(mosque.name) },
                            onClick = {
                                selectedMosque.value = mosque
                                mosqueExpanded.value = false
                            }
                        )
                    }
                }
            }
        }
        item {
            Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = CalendarPreviousYearClick(minimumYear, selectedYear)) { CalendarPreviousYearIcon(minimumYear, selectedYear)() }
                    Text("${selectedYear.intValue}", modifier = Modifier.weight(1f), color = Color.White, fontSize = 18.sp, textAlign = TextAlign.Center)
                    IconButton(onClick = CalendarNextYearClick(currentYear, selectedYear)) { CalendarNextYearIcon(currentYear, selectedYear)() }
                }
                // shortMonths can hold a thirteenth entry for calendars with thirteen months, so
                // take(12) keeps just the twelve. withIndex keeps each month's zero-based index,
                // which is what selection compares. chunked(4) lays the months out as three rows
                // of four. Locale.UK gives English names whatever the device language.
                DateFormatSymbols(Locale.UK).shortMonths.take(12).withIndex().chunked(4).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth().padding(4.dp)) {
                        row.forEach { (index, name) ->
                            val selected = index == selectedMonthIndex.intValue
                            // The outer 4.dp padding spaces the month chips apart. The background
                            // and the click area also cover the inner 8.dp padding, so the whole
                            // highlighted chip is tappable.
                            Text(
                                text = name,
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(4.dp)
                                    .background(if (selected) AccentCyan else Color.Transparent, RoundedCornerShape(8.dp))
                                    .clickable { selectedMonthIndex.intValue = index }
                                    .padding(vertical = 8.dp),
                                color = Color.White,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
        item {
            // The action row gets the same state objects that the two click handlers take.
            monthlyPdfActionRow(
                selectedMosque, isLoadingView, isGenerating, coroutineScope, showNoDataMessage,
                mainViewModel, selectedMonth, context, monthlySchedule, viewMosqueName
            )
        }
        // This shows only after a view returned nothing; starting a new view hides it again.
        if (showNoDataMessage.value) {
            item { Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) { monthlyPdfEmptyMessage(selectedMonth) } }
        }
        if (monthlySchedule.value.isNotEmpty()) {
            // The mosque name and the header share one item. The header passes no jama'ah times,
            // so only the prayer names appear in it.
            item {
                Text(viewMosqueName.value, color = AccentYellow, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                MonthlyTableRow("Date", monthlyPrayerNames.map { it to null })
            }
            // Keys are sorted as strings, so the days come out in order when they are zero-padded.
            // Only a key's last two characters are shown as the day. If a prayer name repeats,
            // associateBy keeps the last entry. Times are cut to their first five characters, so
            // "05:12:00" becomes "05:12".
            items(monthlySchedule.value.keys.sorted()) { date ->
                val times = monthlySchedule.value[date].orEmpty().associateBy { it.prayer_name }
                MonthlyTableRow(date.takeLast(2), monthlyPrayerNames.map { times[it]?.start_time?.take(5) to times[it]?.jamaat_time?.take(5) })
            }
        }
    }
}

/** One row of the viewed month's table: the day, then each prayer's begin time over its jama'ah. */
@Composable
private fun MonthlyTableRow(day: String, cells: List<Pair<String?, String?>>) {
    // The day column takes 0.7 of a share and each of the six prayer columns takes one share, so
    // the header and the day rows split the width the same way.
    Row(modifier = Modifier.fillMaxWidth().background(CardBackground).padding(vertical = 4.dp)) {
        Text(day, modifier = Modifier.weight(0.7f), color = AccentYellow, fontSize = 12.sp, textAlign = TextAlign.Center)
        cells.forEach { (begin, jamaat) ->
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(begin ?: "-", color = Color.White, fontSize = 12.sp)
                // A missing jama'ah drops its line rather than showing a dash, so cells in one row
                // can differ in height and are aligned at the top.
                if (jamaat != null) Text(jamaat, color = AccentCyan, fontSize = 11.sp)
            }
        }
    }
}
