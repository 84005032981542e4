/*
 * Picks the prayer to show next for a mosque, sets it with a matching title on the view model,
 * then refreshes all widgets. Today's and tomorrow's timetables are each read first from a per-day
 * cache file. Each is then replaced by a network fetch that also rewrites that file, while fetch
 * failures other than cancellation keep the cached data. Today's list goes to findNextPrayer, and
 * when that yields nothing, tomorrow's Fajr is shown instead.
 */
package com.normetec.salahtimes

import android.app.Application
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException

suspend fun updateNextPrayer(viewModel: MainViewModel, mosqueId: Int) {
        val today = Date()
        val calendar = Calendar.getInstance()
        // Adding one day of the year rolls over month and year ends, so December 31 gives January
        // 1 of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val tomorrow = calendar.time

        // Locale.US fixes the digits used in cache file names and in the date sent to the API.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val todayString = dateFormat.format(today)
        val tomorrowString = dateFormat.format(tomorrow)

        // Cache files
        val todayCacheFile = "timetable_${mosqueId}_${todayString}.json"
        // It uses the same naming as today's file, so after midnight this file is the one read as
        // today's cache.
        val tomorrowCacheFile = "timetable_${mosqueId}_${tomorrowString}.json"

        var todayPrayers = emptyList<PrayerTime>()
        var tomorrowFajr: PrayerTime? = null

        // --- Get today's prayers ---
        val todayCache = CacheManager.load(viewModel.getApplication<Application>(), todayCacheFile)
        if (todayCache != null) {
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            val cachedResponse = try { adapter.fromJson(todayCache) } catch (e: Exception) { null }
            todayPrayers = cachedResponse?.prayers ?: emptyList()
        }
        try {
            val todayResponse = Api.retrofitService.getTimetable(mosqueId.toString(), todayString)
            todayPrayers = todayResponse.prayers ?: emptyList()
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            CacheManager.save(viewModel.getApplication<Application>(), todayCacheFile, adapter.toJson(todayResponse))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) { /* Suppress */ }

        // --- Get tomorrow's Fajr ---
        val tomorrowCache = CacheManager.load(viewModel.getApplication<Application>(), tomorrowCacheFile)
        if (tomorrowCache != null) {
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            val cachedResponse = try { adapter.fromJson(tomorrowCache) } catch (e: Exception) { null }
            // Only an entry named exactly Fajr is kept; if none exists, the value stays null.
            tomorrowFajr = cachedResponse?.prayers?.find { it.prayerName == "Fajr" }
        }
        try {
            val tomorrowResponse = Api.retrofitService.getTimetable(mosqueId.toString(), tomorrowString)
            // A successful fetch overrides the cached Fajr even when the response has none, which
            // leaves it null.
            tomorrowFajr = tomorrowResponse.prayers?.find { it.prayerName == "Fajr" }
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            CacheManager.save(viewModel.getApplication<Application>(), tomorrowCacheFile, adapter.toJson(tomorrowResponse))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) { /* Suppress */ }

        // --- Delegate to shared logic ---
        val nextPrayer = viewModel.findNextPrayer(todayPrayers)

        val now = Calendar.getInstance()

        when {
            nextPrayer != null -> {
                viewModel._nextPrayer.value = nextPrayer
                // Set dynamic title based on Fajr time relative to 4 AM
                if (nextPrayer.prayerName == "Fajr" && now.get(Calendar.HOUR_OF_DAY) < 4) {
                    viewModel._nextPrayerTitle.value = "Today's Fajr"
                } else {
                    viewModel._nextPrayerTitle.value = "Next Prayer"
                }
            }
            // This branch is reached when nothing remains today but some data exists; without
            // tomorrow's Fajr, today's first prayer is shown under the tomorrow title.
            tomorrowFajr != null || todayPrayers.isNotEmpty() -> { // The "Magical Transition" state
                viewModel._nextPrayer.value = tomorrowFajr ?: todayPrayers.firstOrNull()
                viewModel._nextPrayerTitle.value = "Tomorrow's Fajr"

                // If the magic hour has passed, fix the main timetable display to be tomorrow
                val selectedDate = viewModel._selectedDate.value
                // Only a selected date still on today moves forward, so a date the user chose
                // elsewhere is kept.
                if (selectedDate != null && isToday(selectedDate)) {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    viewModel._selectedDate.value = calendar.time
                }
            }
            else -> { // No prayer data for today or tomorrow's Fajr
                viewModel._nextPrayer.value = null
                viewModel._nextPrayerTitle.value = "No prayers scheduled for today."
            }
        }
        
        // Refresh all widgets after updating prayer data
        viewModel.refreshAllWidgets()
    }

/** True when [date] falls on the device's current calendar day. */
private fun isToday(date: Date): Boolean {
    // This uses the default locale, unlike the names above, but both sides share one format, so
    // the comparison holds.
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return format.format(date) == format.format(Date())
}
