/*
 * Builds the Report Salah page around one PrayerTrackingManager made from the view model's
 * application. A tab row picks one of three bodies. The Day tab marks the five fard prayers of a
 * date chosen with a picker button, where both a row click and its checkbox change a mark. The
 * Week and Month tabs list figures from one calculateStats() result, and Month adds a seven-column
 * heatmap of the current month. reportSalahContent turns the page into navigation destination
 * content.
 */
package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Each composition of the destination calls ReportSalahPage(mainViewModel) with the
 * animated-content receiver and the back-stack entry.
 */
internal fun reportSalahContent(mainViewModel: MainViewModel): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> ReportSalahPage(mainViewModel)(this, entry) }

/** One heatmap cell: the day of the month, how many prayers were marked and its colour. */
data class DayHeatmapData(val day: Int, val prayedCount: Int, val color: Color)

/**
 * These names are the row labels, the keys handed to the tracking manager and the keys looked up
 * in prayerBreakdown.
 */
private val fardPrayers = listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha")

/**
 * Report Salah: Day marks the five prayers of a chosen date; Week and Month show the figures of
 * calculateStats(), and Month the heatmap of the current month.
 */
@Composable
internal fun ReportSalahScreen(mainViewModel: MainViewModel) {
    val context = LocalContext.current
    /**
     * Remembered, so the manager is built once rather than on every recomposition.
     */
    val trackingManager = remember { PrayerTrackingManager(mainViewModel.getApplication()) }
    val selectedTab = remember { mutableIntStateOf(0) }
    val selectedDate = remember { mutableStateOf(Date()) }
    /**
     * One Calendar, shared by the date-picker click and the heatmap content.
     */
    val calendar = remember { Calendar.getInstance() }

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = selectedTab.intValue) { PrayerStatsTabsContent(selectedTab)() }
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (selectedTab.intValue == 0) {
                // Formats the chosen date in the device locale as weekday, day, short month and
                // year.
                val dateContent = HistorySelectedDateContent(SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()), selectedDate)
                Button(onClick = HistoryDatePickerClick(calendar, context, selectedDate)) { with(dateContent) { invoke() } }
                fardPrayers.forEach { prayer ->
                    val isChecked = remember(prayer, selectedDate.value) { mutableStateOf(trackingManager.isPrayerMarked(prayer, selectedDate.value)) }
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = HistoryPrayerToggleClick(trackingManager, prayer, isChecked, selectedDate)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = isChecked.value, onCheckedChange = HistoryPrayerCheckedChange(trackingManager, prayer, selectedDate, isChecked))
                        Text(prayer, color = Color.White, fontSize = 16.sp)
                    }
                }
            } else {
                // Recomputed only when the tab changes. Marks made on the Day tab appear after
                // switching to Week or Month, because that switch changes the key.
                val stats = remember(selectedTab.intValue) { trackingManager.calculateStats() }
                // Week gives six summary figures then one count per prayer, with a prayer absent
                // from prayerBreakdown showing 0; Month gives two. The "%.0f%%" pattern rounds to
                // a whole percent, so 85.7 shows as 86%.
                val figures = if (selectedTab.intValue == 1) listOf(
                    "Total prayed" to "${stats.totalPrayed}",
                    "Current streak" to "${stats.currentStreak} days",
                    "Longest streak" to "${stats.longestStreak} days",
                    "Perfect days" to "${stats.perfectDays}",
                    "Last 7 days" to "${stats.last7Days}",
                    "This week" to "%.0f%%".format(stats.thisWeekPercentage)
                ) + fardPrayers.map { it to "${stats.prayerBreakdown[it] ?: 0}" } else listOf(
                    "Last 30 days" to "${stats.last30Days}",
                    "This month" to "%.0f%%".format(stats.thisMonthPercentage)
                )
                figures.forEach { (label, value) -> Text("$label: $value", color = Color.White, fontSize = 16.sp) }
                if (selectedTab.intValue == 2) {
                    val now = Calendar.getInstance()
                    // Cloned so that now keeps today while firstDay moves to the 1st of the month.
                    val firstDay = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
                    // The first argument is the 1st's DAY_OF_WEEK minus 1: 0 for Sunday up to 6
                    // for Saturday. The second is the month's actual length, 28 to 31. MONTH gets
                    // 1 added because Calendar counts months from 0.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(7),
                        content = MonthHeatmapGridContent(
                            firstDay.get(Calendar.DAY_OF_WEEK) - 1,
                            now.getActualMaximum(Calendar.DAY_OF_MONTH),
                            calendar,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH) + 1,
                            trackingManager
                        )
                    )
                }
            }
        }
    }
}
