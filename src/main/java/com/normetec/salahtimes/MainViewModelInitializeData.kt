package com.normetec.salahtimes

import android.app.Application
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException

// Initialization for the selected mosque
    suspend fun initializeData(viewModel: MainViewModel, mosqueId: Int) {
        val today = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateString = dateFormat.format(today)
        // The file is keyed by mosque and local date, e.g. "timetable_7_<yyyy-MM-dd>.json", so
        // each day gets its own entry.
        val cacheFile = "timetable_${mosqueId}_${dateString}.json"
        var prayerList = emptyList<PrayerTime>()

        // --- Load timetable (Cache First) ---
        val cachedJson = CacheManager.load(viewModel.getApplication<Application>(), cacheFile)
        // Cached data is loaded first, so a failed fetch still leaves something to show.
        if (cachedJson != null) {
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            val cachedResponse = try { adapter.fromJson(cachedJson) } catch (e: Exception) { null }
            prayerList = cachedResponse?.prayers ?: emptyList()
        }

        // A successful fetch replaces the cached list and rewrites the cache. Any failure keeps
        // the cached list, or an empty list if nothing was cached; a cancellation ends the call.
        try {
            val response = Api.retrofitService.getTimetable(mosqueId.toString(), dateString)
            prayerList = response.prayers ?: emptyList()
            val adapter = viewModel.moshi.adapter(TimetableApiResponse::class.java)
            CacheManager.save(viewModel.getApplication<Application>(), cacheFile, adapter.toJson(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) { /* Suppress */ }

        // If all of today's prayers are concluded, show tomorrow.
        if (viewModel.areAllPrayersConcluded(prayerList)) {
            // Adding a day rolls over month and year boundaries.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            // postValue makes this assignment usable off the main thread.
            viewModel._selectedDate.postValue(calendar.time)
        } else {
            viewModel._selectedDate.postValue(today)
        }

        // --- Set next prayer widgets ---
        viewModel.updateNextPrayer(mosqueId)
    }
