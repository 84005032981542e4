/*
 * Builds the Find Prayer tab around one selected date, with two independent lookups. Choosing a
 * prayer asks MainViewModel for that prayer at every mosque. Choosing a mosque either fetches its
 * day timetable from Api.retrofitService or, in week mode, hands off to FindPrayerScreenToggle.
 * The screen's own choices live in remembered MutableStates, and view-model data arrives through
 * observed LiveData. LaunchedEffects keyed on those choices rerun each lookup when the date or a
 * selection changes, and small key, content-type and item classes index into the current lists.
 */
package com.normetec.salahtimes

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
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
import androidx.navigation.NavBackStackEntry
import com.normetec.salahtimes.ui.theme.NormetecAccent
import com.normetec.salahtimes.ui.theme.NormetecTextSecondary
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The find_prayer route's content: the page, invoked with the route's scope and entry. */
internal fun findPrayerContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // The page object is built once per call and shared by every invocation of the returned
    // lambda, which forwards its AnimatedContentScope receiver and the back-stack entry.
    val page = FindPrayerPage(mainViewModel, fontScale)
    return { entry -> page(this, entry) }
}

/**
 * The Find Prayer tab, on one date: a prayer's times at every mosque, or one mosque's day or week.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FindPrayerScreen(mainViewModel: MainViewModel, fontScale: Float) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // observeAsState yields null until each LiveData emits, and orEmpty turns that into an empty
    // list, so the chips and rows simply render nothing.
    val prayerTypes = mainViewModel.prayerTypes.observeAsState().value.orEmpty()
    val mosques = mainViewModel.allMosques.observeAsState().value.orEmpty()
    val filteredPrayers = mainViewModel.filteredPrayers.observeAsState().value.orEmpty()
    val findPrayerError = mainViewModel.findPrayerError.observeAsState().value
    val isLoading = mainViewModel.isLoading.observeAsState(false).value
    // These states are remembered only while this composable stays in composition. selectedDate
    // starts at the current moment, time of day included.
    val selectedDate = remember { mutableStateOf(Date()) }
    val selectedPrayer = remember { mutableStateOf<PrayerType?>(null) }
    val selectedMosque = remember { mutableStateOf<Mosque?>(null) }
    val viewMode = remember { mutableStateOf(FindPrayerViewMode.DAY) }
    val showFullWeek = remember { mutableStateOf(false) }
    val isLoadingWeekly = remember { mutableStateOf(false) }
    val weeklyTimetables = remember { mutableStateOf<List<DailyTimetable>>(emptyList()) }
    val dayTimetable = remember { mutableStateOf<List<PrayerTime>?>(null) }
    // Keyed on context, so the dialog is rebuilt only when the context changes, and it opens on
    // the date it was created with. The callback sets year, month and day on a fresh Calendar, so
    // the picked day keeps the current time of day. The month is zero-based in both the dialog and
    // Calendar, so it passes through unchanged.
    val datePickerDialog = remember(context) {
        val today = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            selectedDate.value = Calendar.getInstance().apply { set(year, month, day) }.time
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
    }
    // getRemainingWeekDays always returns at least one date, which the first() and last() calls
    // below rely on.
    val weekDays = getRemainingWeekDays(selectedDate.value, showFullWeek.value)
    // A new formatter is made on every recomposition. It shows the day number and the abbreviated
    // month in the device locale.
    val dayFormat = SimpleDateFormat("d MMM", Locale.getDefault())
    val weekRangeText = "${dayFormat.format(weekDays.first())} – ${dayFormat.format(weekDays.last())}"

    // Cancels and restarts whenever the prayer or the date changes. With no prayer selected it
    // does nothing.
    LaunchedEffect(selectedPrayer.value, selectedDate.value) {
        selectedPrayer.value?.let { mainViewModel.fetchFilteredPrayers(it.name, selectedDate.value) }
    }
    // viewMode is also a key, so switching between Day and Week runs this again for the current
    // mosque. With no mosque chosen it returns at once and leaves both timetables as they were.
    LaunchedEffect(selectedMosque.value, selectedDate.value, viewMode.value) {
        val mosque = selectedMosque.value ?: return@LaunchedEffect
        if (viewMode.value == FindPrayerViewMode.WEEK) {
            // Week mode calls the same handler the Full week switch uses, passing the switch's
            // current value.
            FindPrayerScreenToggle(scope, showFullWeek, selectedMosque, isLoadingWeekly, selectedDate, weeklyTimetables)(showFullWeek.value)
        } else {
            // Clearing to null first removes the previous rows and keeps the "No times" message
            // hidden while the request runs, because that message needs a non-null empty list.
            dayTimetable.value = null
            dayTimetable.value = try {
                // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale. A
                // missing prayers list becomes an empty one.
                Api.retrofitService.getTimetable(mosque.id.toString(), SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.value)).prayers.orEmpty()
            } catch (_: Exception) {
                emptyList()
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text("Find Prayer", color = Color.White, fontSize = (20 * fontScale).sp, fontWeight = FontWeight.Bold)
        }
        item {
            // The item receives the screen's own MutableStates, so any value it writes is read
            // directly by this screen and by the effects keyed on those states.
            with(FindPrayerScreenItem(weekRangeText, datePickerDialog, selectedDate, showFullWeek, scope, selectedMosque, isLoadingWeekly, weeklyTimetables)) { Content() }
        }
        item {
            Text("By prayer", color = NormetecTextSecondary, fontSize = (16 * fontScale).sp)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                prayerTypes.forEach { type ->
                    FilterChip(selected = selectedPrayer.value == type, onClick = { selectedPrayer.value = type }, label = { Text(type.name) })
                }
            }
        }
        // An error from the view model takes precedence. The empty message appears only when a
        // prayer is chosen, loading has finished and the result list is empty.
        if (findPrayerError != null) {
            item { Text(findPrayerError, modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center) }
        } else if (selectedPrayer.value != null && !isLoading && filteredPrayers.isEmpty()) {
            item { Text("No times for ${selectedPrayer.value!!.name} on this date.", modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center) }
        }
        if (selectedPrayer.value != null) {
            // There is one row per filtered result. Both the key and the content type go through
            // FindPrayerResultDefault, which returns null for every result.
            items(
                filteredPrayers.size,
                FindPrayerResultKey(FindPrayerResultDefault, filteredPrayers) as (Int) -> Any,
                FindPrayerResultContentType(FindPrayerResultDefault, filteredPrayers)
            ) { FindPrayerResultItem(filteredPrayers, fontScale, selectedPrayer)(this, it) }
        }
        item {
            Text("By mosque", color = NormetecTextSecondary, fontSize = (16 * fontScale).sp)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                mosques.forEach { mosque ->
                    FilterChip(selected = selectedMosque.value == mosque, onClick = { selectedMosque.value = mosque }, label = { Text(mosque.name) })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = viewMode.value == FindPrayerViewMode.DAY, onClick = { viewMode.value = FindPrayerViewMode.DAY }, label = { Text("Day") })
                FilterChip(selected = viewMode.value == FindPrayerViewMode.WEEK, onClick = { viewMode.value = FindPrayerViewMode.WEEK }, label = { Text("Week") })
            }
        }
        // times is empty while dayTimetable is null, so no rows and no message appear during a
        // fetch. For example, null shows nothing, while a finished fetch that returned an empty
        // list shows the message.
        if (selectedMosque.value != null && viewMode.value == FindPrayerViewMode.DAY) {
            val times = dayTimetable.value.orEmpty()
            if (dayTimetable.value?.isEmpty() == true) {
                item { Text("No times for this mosque on this date.", modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center) }
            }
            items(
                times.size,
                FindPrayerTimetableKey(FindPrayerTimetableDefault, times) as (Int) -> Any,
                FindPrayerTimetableContentType(FindPrayerTimetableDefault, times)
            ) { FindPrayerTimetableItem(times, fontScale)(this, it) }
        }
        if (selectedMosque.value != null && viewMode.value == FindPrayerViewMode.WEEK && !isLoadingWeekly.value) {
            // Each row is keyed by its day name. WeeklyPrayerRow looks that name up again in
            // weeklyTimetables.
            val days = weeklyTimetables.value.map { it.dayName }
            items(
                days.size,
                FindPrayerWeeklyKey({ dayName: Any -> dayName }, days),
                FindPrayerWeeklyContentType(FindPrayerWeeklyDefault, days)
            ) { FindPrayerWeeklyItem(days, context, weeklyTimetables)(this, it) }
        }
    }
}

/** The date card: the date and the week it starts, a picker, Today, and the full-week switch. */
@Composable
fun ColumnScope.FindPrayerScreenCardContent(
    weekRangeText: String,
    datePickerDialog: DatePickerDialog,
    selectedDate: MutableState<Date>,
    showFullWeek: MutableState<Boolean>,
    scope: CoroutineScope,
    selectedMosque: MutableState<Mosque?>,
    isLoadingWeekly: MutableState<Boolean>,
    weeklyTimetables: MutableState<List<DailyTimetable>>
) {
    // The long date and the week range both come from the same selectedDate, so they change
    // together.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(selectedDate.value), color = Color.White, fontWeight = FontWeight.Bold)
        Text("Week: $weekRangeText", color = NormetecTextSecondary)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Any date these handlers set restarts the FindPrayerScreen effects keyed on
            // selectedDate.
            Button(onClick = FindPrayerScreenShowPicker(datePickerDialog)) { Text("Pick date") }
            Button(onClick = FindPrayerScreenSetToday(selectedDate)) { Text("Today") }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Full week", modifier = Modifier.weight(1f), color = Color.White)
            // This handler gets the same states as the one FindPrayerScreen runs in week mode.
            Switch(
                checked = showFullWeek.value,
                onCheckedChange = FindPrayerScreenToggle(scope, showFullWeek, selectedMosque, isLoadingWeekly, selectedDate, weeklyTimetables)
            )
        }
    }
}

/** One mosque's begin and jama'ah times of the chosen prayer. */
@Composable
fun FindPrayerResultRow(result: PrayerFilterResult, selectedPrayerName: String?, fontScale: Float) {
    Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(result.mosqueName, color = Color.White, fontSize = (18 * fontScale).sp, fontWeight = FontWeight.Bold)
            Text(selectedPrayerName.orEmpty(), color = NormetecTextSecondary, fontSize = (14 * fontScale).sp)
            Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // take(5) keeps the first five characters, so "13:05:00" shows as "13:05". A null
                // jama'ah time shows "-".
                Text("Begin ${result.startTime.take(5)}", color = Color.White, fontSize = (16 * fontScale).sp)
                Text("Jama'ah ${result.jamaatTime?.take(5) ?: "-"}", color = NormetecAccent, fontSize = (16 * fontScale).sp)
            }
        }
    }
}

/** One prayer of a mosque's day: name, begin and jama'ah. */
@Composable
fun FindPrayerTimetableRow(time: PrayerTime, fontScale: Float) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(time.prayerName, modifier = Modifier.weight(1f), color = Color.White, fontSize = (16 * fontScale).sp)
        Text(time.startTime.take(5), modifier = Modifier.weight(1f), color = Color.White, fontSize = (16 * fontScale).sp)
        Text(time.jamaatTime?.take(5) ?: "-", modifier = Modifier.weight(1f), color = NormetecAccent, fontSize = (16 * fontScale).sp)
    }
}

/** One day of the week ([item] is its day name): its date, then each prayer's begin / jama'ah. */
@Composable
fun WeeklyPrayerRow(item: String, weeklyTimetables: List<DailyTimetable>, context: Context) {
    // Returns without drawing anything when no timetable has this day name. If several match, only
    // the first is used.
    val day = weeklyTimetables.firstOrNull { it.dayName == item } ?: return
    Card(colors = CardDefaults.cardColors(containerColor = CardBackground)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(item, color = Color.White, fontWeight = FontWeight.Bold)
            // Uses the system's medium date style for this context rather than a fixed pattern.
            Text(android.text.format.DateFormat.getMediumDateFormat(context).format(day.date), color = NormetecTextSecondary)
            // These rows always use a font scale of 1, not the screen's fontScale.
            day.prayers.forEach { FindPrayerTimetableRow(it, 1f) }
        }
    }
}

/** The days from [date] to the end of its week, or all seven days of that week when [fullWeek]. */
fun getRemainingWeekDays(date: Date, fullWeek: Boolean): List<Date> {
    // The default locale's firstDayOfWeek decides where a week starts and ends.
    val day = Calendar.getInstance().apply { time = date }
    if (fullWeek) {
        // Steps back one day at a time until the week's first day, at most six steps.
        while (day.get(Calendar.DAY_OF_WEEK) != day.firstDayOfWeek) day.add(Calendar.DAY_OF_YEAR, -1)
    }
    val days = mutableListOf<Date>()
    // The do-while always adds the starting day. With Monday-start weeks, a Wednesday gives
    // Wednesday to Sunday (5 days), or Monday to Sunday (7) in full-week mode. A Sunday alone
    // gives just Sunday, and a Monday gives all 7 days even without full week.
    do {
        days.add(day.time)
        day.add(Calendar.DAY_OF_YEAR, 1)
    } while (day.get(Calendar.DAY_OF_WEEK) != day.firstDayOfWeek)
    return days
}
