/*
 * Renders the home tab's day view from the view model's LiveData. It shows the mosque picker, a
 * next-prayer card with a live countdown, a date row that can share the day, and a table of begin
 * and jama'ah times, plus optional Ishraq, Tahajjud and forbidden-time notes. Three drivers keep
 * the data fresh: a new selected date fetches that day's timetable; a new next prayer restarts a
 * one-second countdown loop; and a lifecycle observer is registered with the view model and the
 * mosque id state. Small helpers turn stored times into "HH:mm" text and pick a prayer's due time,
 * falling back from jama'ah to begin.
 */
package com.normetec.salahtimes

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.normetec.salahtimes.ui.theme.NormetecAccent
import com.normetec.salahtimes.ui.theme.NormetecTextSecondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** Width of the Begin and Jama'ah columns, shared by the header and the prayer rows. */
private fun timeColumnWidth(isCompactScreen: Boolean) = if (isCompactScreen) 72.dp else 90.dp

/** "HH:mm:ss" as "HH:mm"; a missing or "-" time stays "-". */
private fun shortTime(time: String?) = if (time.isNullOrBlank() || time == "-") "-" else time.take(5)

/** The time a prayer is due: its jama'ah, or its begin time when it has none. */
private fun dueTime(prayer: PrayerTime) =
    if (!prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-") prayer.jamaatTime else prayer.startTime

/** Time left until [prayer] is due, counted into tomorrow once today's time has passed. */
private fun countdownTo(prayer: PrayerTime?): String {
    // Reads the due time's numeric fields. A null prayer gives empty text, and non-numeric pieces
    // are dropped, so "13:30:00" gives [13, 30, 0] and "-" gives no parts.
    val parts = dueTime(prayer ?: return "").split(":").mapNotNull { it.toIntOrNull() }
    // Fewer than two numbers means there is no hour and minute, so nothing is shown.
    if (parts.size < 2) return ""
    val now = Calendar.getInstance()
    // The due moment is today's date with the prayer's clock time. Seconds default to 0 when the
    // time has only hours and minutes.
    val due = (now.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, parts[0]); set(Calendar.MINUTE, parts[1])
        set(Calendar.SECOND, parts.getOrElse(2) { 0 }); set(Calendar.MILLISECOND, 0)
        // A time equal to or before now rolls over to tomorrow. With now at 14:00 and a due time
        // of 13:30, the wait is 23h 30m rather than negative.
        if (!after(now)) add(Calendar.DAY_OF_YEAR, 1)
    }
    // Whole seconds split into hours, minutes and seconds: 5025 s gives "in 1h 23m 45s".
    val seconds = (due.timeInMillis - now.timeInMillis) / 1000
    return "in ${seconds / 3600}h ${seconds / 60 % 60}m ${seconds % 60}s"
}

/**
 * The My Masjid tab: the mosque (tap to pick another), the next prayer with its countdown, the
 * date (tap to pick another, share the day) and the day's prayers with begin and jama'ah times.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MyMasjidScreen(mainViewModel: MainViewModel, mosqueId: Int, fontScale: Float, onMosqueSelected: (Int) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Widths under 360dp count as compact and get smaller padding, fonts and columns.
    val isCompactScreen = LocalConfiguration.current.screenWidthDp < 360
    val topBottomPadding = if (isCompactScreen) 8.dp else 16.dp
    // The initial values cover the time before the LiveData delivers: an empty table, today's
    // date, a blank title and no forbidden period.
    val timetable = mainViewModel.timetable.observeAsState(emptyList()).value
    val selectedDate = mainViewModel.selectedDate.observeAsState(Date())
    // This is wrapped in a State whose object stays the same while its value follows the name. The
    // share action therefore reads the latest name when it runs, not the name from when it was
    // built.
    val mosqueName = rememberUpdatedState(mainViewModel.mosqueName.observeAsState().value ?: "My Masjid")
    val nextPrayerTitle = mainViewModel.nextPrayerTitle.observeAsState("")
    val nextPrayer = mainViewModel.nextPrayer.observeAsState()
    val errorMessage = mainViewModel.timetableError.observeAsState()
    val ishraqTime = mainViewModel.ishraqTime.observeAsState().value
    val tahajjudTime = mainViewModel.tahajjudTime.observeAsState().value
    val isInForbiddenPeriod = mainViewModel.isInForbiddenPeriod.observeAsState(false).value
    val mosques = mainViewModel.allMosques.observeAsState().value.orEmpty()
    // The effect below rewrites this every second.
    val countdownText = remember { mutableStateOf("") }
    // The lifecycle observer and the date effect below read the current id from this state.
    val selectedMosqueId = remember { mutableStateOf(mosqueId) }.apply { value = mosqueId }

    // A new date from the picker loads that day's timetable; so does a new mosque, since
    // initializeData (MainScreen) then sets the date afresh.
    LaunchedEffect(selectedDate.value) {
        // The fetch is skipped for the -1 id, which means no mosque. The id is read through the
        // state, so it is the newest id even though only the date keys this effect.
        if (selectedMosqueId.value != -1) mainViewModel.fetchTimetable(selectedMosqueId.value, selectedDate.value)
    }
    // The effect is keyed on the next prayer, so a new prayer cancels the loop and starts one
    // aimed at the new prayer. The loop also stops when the screen leaves composition. A null
    // prayer gives empty text.
    LaunchedEffect(nextPrayer.value) {
        while (true) {
            countdownText.value = countdownTo(nextPrayer.value)
            delay(1000)
        }
    }
    // The effect is keyed on the lifecycle owner, so a new owner disposes the old registration and
    // registers again. The observer holds the id state, not a copy of the id, so it sees later
    // mosque changes. The returned ObserverDisposable runs on disposal.
    DisposableEffect(lifecycleOwner) {
        val observer = MyMasjidLifecycleObserver(mainViewModel, selectedMosqueId)
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }

    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item { TopBottomSpacerItem(topBottomPadding)(this) }
        item { MosquePicker(mosqueName.value, mosques, fontScale, onMosqueSelected) }
        item { NextPrayerCardItem(isCompactScreen, fontScale, nextPrayerTitle, nextPrayer, countdownText)(this) }
        item { DatePickerItem(context, isCompactScreen, fontScale, selectedDate, mainViewModel, timetable, mosqueName)(this) }
        item { MyMasjidHeaderItem(if (isCompactScreen) 8.dp else 12.dp, 14.sp, fontScale, timeColumnWidth(isCompactScreen)) }
        // Names must be unique within a day, since LazyColumn rejects duplicate keys. A stable key
        // keeps a row's state attached to its prayer when the list changes.
        items(
            count = timetable.size,
            // The keys are the prayer names, never null.
            key = MyMasjidItemKey(timetable) { (it as PrayerTime).prayerName } as (Int) -> Any,
            contentType = MyMasjidItemContentType(timetable, MyMasjidNoContentType)
        ) { index -> MyMasjidPrayerItem(timetable, index, isCompactScreen, fontScale) }
        if (errorMessage.value != null) {
            item { MyMasjidErrorItem(errorMessage) }
        }
        // The note shows when either time exists; shortTime prints the missing one as a dash.
        if (ishraqTime != null || tahajjudTime != null) {
            item {
                Text(
                    "Ishraq ${shortTime(ishraqTime)}   ·   Tahajjud ${shortTime(tahajjudTime)}",
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    color = NormetecTextSecondary, fontSize = (14 * fontScale).sp, textAlign = TextAlign.Center
                )
            }
        }
        if (isInForbiddenPeriod) {
            item {
                Text(
                    "Forbidden time for prayer until Ishraq",
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    color = AccentYellow, fontSize = (14 * fontScale).sp, textAlign = TextAlign.Center
                )
            }
        }
        item { MyMasjidSpacerItem(topBottomPadding) }
    }
}

/** The mosque's name; tapping it lists the mosques to choose another. */
@Composable
private fun MosquePicker(mosqueName: String, mosques: List<Mosque>, fontScale: Float, onMosqueSelected: (Int) -> Unit) {
    // The open state is local to the picker and starts closed each time the picker enters
    // composition.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        Row(modifier = Modifier.clickable { expanded.value = true }, verticalAlignment = Alignment.CenterVertically) {
            Text(mosqueName, color = Color.White, fontSize = (20 * fontScale).sp, fontWeight = FontWeight.Bold)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = "Change mosque", tint = Color.White)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            // Picking a mosque closes the menu before the callback runs. The choice is passed up
            // through onMosqueSelected, and nothing here changes the shown name.
            mosques.forEach { mosque ->
                DropdownMenuItem(
                    text = { Text(mosque.name) },
                    onClick = {
                        expanded.value = false
                        onMosqueSelected(mosque.id)
                    }
                )
            }
        }
    }
}

/** The next prayer, its time and the countdown to it. */
@Composable
fun NextPrayerCard(nextPrayerTitle: String, nextPrayer: PrayerTime?, countdownText: String, isCompactScreen: Boolean, fontScale: Float) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        colors = CardDefaults.cardColors(containerColor = CardBackground)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(if (isCompactScreen) 12.dp else 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(nextPrayerTitle, color = NormetecTextSecondary, fontSize = (14 * fontScale).sp)
            // Without a next prayer, only the title shows.
            if (nextPrayer != null) {
                Text(nextPrayer.prayerName, color = Color.White, fontSize = ((if (isCompactScreen) 24 else 28) * fontScale).sp, fontWeight = FontWeight.Bold)
                // This shows the due time, so a prayer with a jama'ah shows that time rather than
                // its begin time.
                Text(shortTime(dueTime(nextPrayer)), color = NormetecAccent, fontSize = (18 * fontScale).sp)
                Text(countdownText, color = Color.White, fontSize = (14 * fontScale).sp)
            }
        }
    }
}

/** The selected date (tap to pick another) and the share button. */
@Composable
fun DatePickerRow(
    selectedDate: Date,
    onDateChange: (Date) -> Unit,
    onShareTimetable: () -> Unit,
    context: Context,
    isCompactScreen: Boolean,
    fontScale: Float
) {
    // Seeds the dialog with the selected day.
    val calendar = Calendar.getInstance().apply { time = selectedDate }
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier.clickable {
                // The dialog's month is zero-based like Calendar's, so it goes straight into set.
                // The hour and minute stay those of the moment the date was picked.
                DatePickerDialog(context, { _, year, month, day ->
                    onDateChange(Calendar.getInstance().apply { set(year, month, day) }.time)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.DateRange, contentDescription = "Pick date", tint = NormetecAccent)
            // Compact screens get abbreviated day and month names; both formats use the device
            // locale.
            Text(
                SimpleDateFormat(if (isCompactScreen) "EEE, d MMM yyyy" else "EEEE, d MMMM yyyy", Locale.getDefault()).format(selectedDate),
                modifier = Modifier.padding(start = 8.dp),
                color = Color.White, fontSize = (16 * fontScale).sp
            )
        }
        IconButton(onClick = onShareTimetable) { ShareIcon() }
    }
}

/** One prayer: its name, begin and jama'ah times, in the header's columns. */
@Composable
fun PrayerTimeRow(time: PrayerTime, isCompactScreen: Boolean, fontScale: Float) {
    // The size is scaled: 16 at scale 1.3 gives 20.8sp.
    val fontSize = ((if (isCompactScreen) 14 else 16) * fontScale).sp
    Row(
        modifier = Modifier.fillMaxWidth().background(CardBackground).padding(horizontal = 16.dp, vertical = if (isCompactScreen) 10.dp else 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(time.prayerName, modifier = Modifier.weight(1f), color = Color.White, fontSize = fontSize)
        // Both time columns take the header's fixed width, so only the name column stretches.
        Text(shortTime(time.startTime), modifier = Modifier.width(timeColumnWidth(isCompactScreen)), color = Color.White, fontSize = fontSize, textAlign = TextAlign.Center)
        Text(shortTime(time.jamaatTime), modifier = Modifier.width(timeColumnWidth(isCompactScreen)), color = NormetecAccent, fontSize = fontSize, textAlign = TextAlign.Center)
    }
}

/** Shares the day's times of the mosque as plain text through the system's share sheet. */
fun shareTimetable(context: Context, selectedDate: State<Date>, displayTimetable: List<PrayerTime>, mosqueName: State<String>) {
    // The text is the mosque name, the full date and a blank line, then one line per prayer.
    // Missing times print as a dash.
    val text = buildString {
        append(mosqueName.value).append('\n')
        append(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(selectedDate.value)).append("\n\n")
        displayTimetable.forEach {
            append("${it.prayerName}: Begin ${shortTime(it.startTime)}, Jama'ah ${shortTime(it.jamaatTime)}\n")
        }
    }
    // A plain-text send intent is wrapped in a chooser, so the user picks the receiving app each
    // time.
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(intent, "Share Timetable"))
}
