package com.normetec.salahtimes

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Keeps prayer records in one JSON file; every public call reads, or rewrites, the whole file
 * while holding fileLock.
 */
class PrayerTrackingManager(private val context: Context) {

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val fileName = "prayer_tracking.json"
    private val fileLock = ReentrantLock()

    // ThreadLocal SimpleDateFormat for thread-safe date formatting.
    private val dateFormat = ThreadLocal.withInitial {
        // Records are keyed by this day string, so dates follow the device's default time zone.
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    private fun formatDate(date: Date): String {
        return dateFormat.get()!!.format(date)
    }

    /** False when the file could not be read or written, so the mark was not stored. */
    fun markPrayerPrayed(prayerName: String, date: Date = Date()): Boolean {
        val dateStr = formatDate(date)
        fileLock.withLock {
            val prayers = loadAllPrayersInternal()?.toMutableList() ?: return false
            // One record per prayer per day; marking twice leaves the file untouched.
            if (prayers.none { it.prayerName == prayerName && it.date == dateStr }) {
                prayers.add(PrayerTracking(prayerName, dateStr))
                return savePrayersInternal(prayers)
            }
            return true
        }
    }

    /** False when the file could not be read or written, so the mark was not removed. */
    fun unmarkPrayerPrayed(prayerName: String, date: Date = Date()): Boolean {
        val dateStr = formatDate(date)
        fileLock.withLock {
            val prayers = loadAllPrayersInternal()?.toMutableList() ?: return false
            // The file is saved even when no record matched.
            prayers.removeAll { it.prayerName == prayerName && it.date == dateStr }
            return savePrayersInternal(prayers)
        }
    }

    fun isPrayerMarked(prayerName: String, date: Date = Date()): Boolean {
        val dateStr = formatDate(date)
        fileLock.withLock {
            return loadAllPrayersInternal().orEmpty().any { it.prayerName == prayerName && it.date == dateStr }
        }
    }

    fun getCompletedPrayersCount(date: Date = Date()): Int {
        val dateStr = formatDate(date)
        fileLock.withLock {
            // Sunrise is left out of the completed count.
            return loadAllPrayersInternal().orEmpty().count { it.date == dateStr && it.prayerName != "Sunrise" }
        }
    }

    /** The completed count of the day that starts at dayStartMillis. */
    fun getPrayerCountForDay(dayStartMillis: Long): Int = getCompletedPrayersCount(Date(dayStartMillis))

    fun getPrayersForDate(date: Date): List<PrayerTracking> {
        val dateStr = formatDate(date)
        fileLock.withLock {
            return loadAllPrayersInternal().orEmpty().filter { it.date == dateStr }
        }
    }

    fun calculateStats(): PrayerStats {
        fileLock.withLock {
            val allPrayers = loadAllPrayersInternal().orEmpty()
            val totalPrayers = allPrayers.size
            val (currentStreak, longestStreak) = calculateStreaks(allPrayers)
            val perfectDays = calculatePerfectDays(allPrayers)
            val prayerBreakdown = allPrayers.groupBy { it.prayerName }.mapValues { it.value.size }

            // Dates are stored as yyyy-MM-dd, so string comparison orders them correctly. Each
            // window is today and the days before it, 7 or 30 in all, and Sunrise is not counted.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -6)
            val sevenDaysAgoStr = formatDate(calendar.time)
            val last7Days = allPrayers.count { it.date >= sevenDaysAgoStr && it.prayerName != "Sunrise" }

            val calendar30 = Calendar.getInstance()
            calendar30.add(Calendar.DAY_OF_YEAR, -29)
            val thirtyDaysAgoStr = formatDate(calendar30.time)
            val last30Days = allPrayers.count { it.date >= thirtyDaysAgoStr && it.prayerName != "Sunrise" }

            // 35 is 5 prayers times 7 days, and 150 is 5 times 30; for example, 28 records in the
            // week give 80.0.
            val successRate7Days = if (last7Days > 0) (last7Days / 35.0) * 100 else 0.0
            val successRate30Days = if (last30Days > 0) (last30Days / 150.0) * 100 else 0.0

            return PrayerStats(totalPrayers, currentStreak, longestStreak, perfectDays, last7Days, last30Days, prayerBreakdown, successRate7Days, successRate30Days)
        }
    }

    private fun calculatePerfectDays(allPrayers: List<PrayerTracking>): Int {
        val requiredPrayers = setOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha")
        val prayersByDate = allPrayers.groupBy { it.date }

        if (prayersByDate.isEmpty()) return 0

        var perfectCount = 0
        for (prayers in prayersByDate.values) {
            // A day counts only if all five names are present; Sunrise and other extra names
            // neither help nor hurt.
            if (requiredPrayers.all { required -> prayers.any { it.prayerName == required } }) {
                perfectCount++
            }
        }
        return perfectCount
    }

    private fun calculateStreaks(prayers: List<PrayerTracking>): Pair<Int, Int> {
        if (prayers.isEmpty()) return Pair(0, 0)
        val sortedDates = prayers.map { it.date }.toSortedSet(compareByDescending { it })
        if (sortedDates.isEmpty()) return Pair(0, 0)
        val calendar = Calendar.getInstance()

        val todayStr = formatDate(calendar.time)
        var currentStreak = 0
        var longestStreak = 0
        var isCurrentStreak = true
        var tempStreak = 0
        // Only the last 365 days are walked, so both streaks are capped at 365 and older records
        // are ignored.
        val checkLimit = 365

        // Walk back one day at a time from today; a missing entry for today
        // does not break the current streak.
        for (i in 0 until checkLimit) {
            val checkDateStr = formatDate(calendar.time)
            if (sortedDates.contains(checkDateStr)) {
                if (isCurrentStreak) currentStreak++
                tempStreak++
                if (tempStreak > longestStreak) longestStreak = tempStreak
            } else {
                // Only a missing today is forgiven, which leaves the streak open while today's
                // prayers are still due; any earlier gap ends the current streak.
                if (i != 0 || checkDateStr != todayStr) {
                    isCurrentStreak = false
                    tempStreak = 0
                }
            }
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
        return Pair(currentStreak, longestStreak)
    }

    private fun loadAllPrayersInternal(): List<PrayerTracking>? {
        return try {
            // A missing file reads as no records. One that exists but can't be read or parsed
            // gives null, so that no save writes over the records it holds.
            val json = CacheManager.load(context, fileName)
                ?: return if (File(context.filesDir, fileName).exists()) null else emptyList()
            moshi.adapter(PrayerTrackingData::class.java).fromJson(json)?.prayers ?: emptyList()
        } catch (e: Exception) {
            null
        }
    }

    /** False when the file was not written. */
    private fun savePrayersInternal(prayers: List<PrayerTracking>): Boolean {
        return try {
            val data = PrayerTrackingData(prayers)
            CacheManager.save(context, fileName, moshi.adapter(PrayerTrackingData::class.java).toJson(data))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
