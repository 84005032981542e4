/*
 * Drives a home-screen widget that shows a mosque's next prayer, a countdown to it and a timetable
 * grid, and re-renders every instance about once a minute. Each refresh reads the favourite mosque
 * id from "app_prefs" and loads today's and tomorrow's timetables, first from the "widget_prefs"
 * cache and otherwise from the network with a timeout. It then fills a RemoteViews, attaches the
 * tap intent and pushes it. A self-renewing alarm drives the countdown: each refresh schedules one
 * broadcast for the next whole minute, and that broadcast triggers another refresh. Subclasses
 * supply the layout, the label, the start-or-jamaat choice, the alarm action and request code, and
 * the grid filling.
 */
package com.normetec.salahtimes

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Base class for all prayer time widget providers. Contains all shared logic:
 * data loading, caching, alarm scheduling, countdown calculation, click handling.
 *
 * Subclasses override abstract properties/methods to customise layout, iqama
 * vs start semantics, and grid population.
 */
abstract class BasePrayerWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val WIDGET_PREFS = "widget_prefs"
        /**
         * SimpleDateFormat is not thread-safe, and updates run on several IO threads, so each
         * thread gets its own instance. Locale.US keeps the digits ASCII, so the strings compare
         * equal to the dates stored in the cache.
         */
        private val dateFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
        private const val TAG = "PrayerWidget"
        /**
         * Bounds each timetable fetch in updateAppWidget. When it expires, withTimeoutOrNull
         * yields null, which is handled exactly like a failed fetch.
         */
        private const val NETWORK_TIMEOUT_MS = 10_000L
    }

    /**
     * SupervisorJob keeps one widget's failed update coroutine from cancelling the updates of
     * other widget ids running in the same scope.
     */
    private val widgetScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // ── Abstract — subclass must provide ──

    /** Widget layout resource ID. */
    protected abstract val layoutResId: Int

    /** Label shown for the time type. */
    protected abstract val timeTypeLabel: String

    /** Whether the countdown references `startTime` (true) or `jamaatTime` (false). */
    protected abstract val useStartTimeForCountdown: Boolean

    /** Action string used by AlarmManager for minute-tick countdown updates. */
    protected abstract val countdownAction: String

    /** PendingIntent request code for the countdown alarm. */
    protected abstract val countdownRequestCode: Int

    /**
     * Populate the timetable grid inside [views] with the given [prayers].
     * [nextPrayerName] is used to highlight the current prayer in the grid.
     */
    protected abstract fun populateGrid(
        views: RemoteViews,
        prayers: List<PrayerTime>,
        nextPrayerName: String?
    )

    /** Clear all grid cells to empty state. */
    protected abstract fun clearGrid(views: RemoteViews)

    // ── Data class ──

    private data class CachedWidgetData(
        val prayers: List<PrayerTime>,
        val mosqueName: String,
        val city: String
    )

    // ── Shared lifecycle ──

    override fun onReceive(context: Context, intent: Intent) {
        // The minute-tick broadcast is handled here and not passed to super. It refreshes every
        // instance of the concrete subclass, because this::class.java resolves to the subclass and
        // not to this base.
        if (intent.action == countdownAction) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, this::class.java))
            if (ids.isNotEmpty()) onUpdate(context, mgr, ids)
            return
        }
        super.onReceive(context, intent)
    }

    /**
     * Re-arming here closes the loop: alarm, then onReceive, then onUpdate, then a new alarm for
     * the next minute. updateAppWidget returns at once, so the alarm is set before the views are
     * pushed.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
        scheduleCountdownAlarm(context)
    }

    /**
     * Starts the minute-tick chain when the first instance of this widget is placed.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleCountdownAlarm(context)
    }

    /**
     * Called after the last instance is removed, so the chain is broken by cancelling the pending
     * alarm.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelCountdownAlarm(context)
    }

    // ── Widget update pipeline ──

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // All loading and rendering happens off the main thread, and the result is pushed at the
        // end. Each widget id gets its own RemoteViews and coroutine.
        widgetScope.launch {
            val views = RemoteViews(context.packageName, layoutResId)
            try {
                val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                // -1 is the sentinel for "no favourite mosque chosen", which shows the prompt
                // state instead of loading anything.
                val mosqueId = sharedPrefs.getInt("favorite_mosque_id", -1)

                if (mosqueId == -1) {
                    setNoMosqueSelected(views)
                } else {
                    val todayStr = dateFormat.get()!!.format(Date())
                    // Calendar arithmetic rolls over month and year ends correctly, unlike editing
                    // the day field of the string.
                    val tomorrowCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
                    val tomorrowStr = dateFormat.get()!!.format(tomorrowCal.time)

                    // Cache first, network only on a miss. A null result means the cache missed
                    // and the fetch either threw (caught inside and turned into null) or ran past
                    // the timeout.
                    val todayData = loadCachedPrayers(context, mosqueId, todayStr)
                        ?: withTimeoutOrNull(NETWORK_TIMEOUT_MS) {
                            fetchAndCachePrayers(context, mosqueId, todayStr)
                        }

                    if (todayData == null) {
                        setErrorState(views, "Update timed out")
                    } else {
                        // Tomorrow's data is optional. If it fails, only the after-last-prayer
                        // fallback and tomorrow's grid are lost, while today's view still renders.
                        val tomorrowData = loadCachedPrayers(context, mosqueId, tomorrowStr)
                            ?: withTimeoutOrNull(NETWORK_TIMEOUT_MS) {
                                fetchAndCachePrayers(context, mosqueId, tomorrowStr)
                            }
                        // Only tomorrow's Fajr matters for the countdown. The full list is passed
                        // on so the grid can show tomorrow once today is over.
                        val tomorrowFajr = tomorrowData?.prayers?.find { it.prayerName == "Fajr" }
                        populateWidget(views, todayData.prayers, todayData.mosqueName, todayData.city, tomorrowFajr, tomorrowData?.prayers)
                    }
                }
            } catch (e: Exception) {
                // Any exception from prefs or rendering ends in the generic error state. The views
                // still get the click intent and are pushed below.
                Log.e(TAG, "Error updating widget: ${e.message}")
                setErrorState(views, "Could not update")
            }
            // Set on every path, including the error and no-mosque states, so "Tap to retry" and
            // "Open App" open MainActivity.
            setupClickIntent(context, views)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    // ── Caching helpers ──

    private fun loadCachedPrayers(context: Context, mosqueId: Int, date: String): CachedWidgetData? {
        val prefs = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
        val cachedDate = prefs.getString("cached_date_$mosqueId", null)
        // Each mosque's cache holds one date. A different requested date counts as a miss, which
        // forces a fetch when the day changes.
        if (cachedDate != date) return null

        val prayerCount = prefs.getInt("prayer_count_$mosqueId", 0)
        // A stored count of 0, as saved for an empty or absent API list, is also a miss, so an
        // empty timetable is fetched again on every update.
        if (prayerCount == 0) return null

        val prayers = mutableListOf<PrayerTime>()
        for (i in 0 until prayerCount) {
            // Missing name or start entries read as empty strings. A missing jamaat stays null,
            // and getRelevantTime then falls back to the start time.
            val name = prefs.getString("prayer_name_${mosqueId}_$i", "") ?: ""
            val start = prefs.getString("prayer_start_${mosqueId}_$i", "") ?: ""
            val jamaat = prefs.getString("prayer_jamaat_${mosqueId}_$i", null)
            prayers.add(PrayerTime(name, start, jamaat))
        }

        // The defaults match the ones fetchAndCachePrayers uses, so cached and fresh data look the
        // same.
        val mosqueName = prefs.getString("mosque_name_$mosqueId", "Favourite Mosque") ?: "Favourite Mosque"
        val city = prefs.getString("mosque_city_$mosqueId", "") ?: ""
        return CachedWidgetData(prayers, mosqueName, city)
    }

    /**
     * Writes a flat, indexed set of keys per mosque. Saving any date replaces the single date held
     * for that mosque. If a new list is shorter than an old one, leftover higher-index keys
     * remain, but prayer_count bounds what loadCachedPrayers reads.
     */
    private fun savePrayersToCache(context: Context, mosqueId: Int, date: String, prayers: List<PrayerTime>, mosqueName: String, city: String) {
        val prefs = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString("cached_date_$mosqueId", date)
            putInt("prayer_count_$mosqueId", prayers.size)
            prayers.forEachIndexed { i, pt ->
                putString("prayer_name_${mosqueId}_$i", pt.prayerName)
                putString("prayer_start_${mosqueId}_$i", pt.startTime)
                putString("prayer_jamaat_${mosqueId}_$i", pt.jamaatTime)
            }
            putString("mosque_name_$mosqueId", mosqueName)
            putString("mosque_city_$mosqueId", city)
            // apply() commits asynchronously. The returned CachedWidgetData is used directly, so
            // rendering does not wait for the write.
            apply()
        }
    }

    /**
     * The cache is written only after a successful response. Any exception is logged and becomes
     * null, so callers cannot tell a timeout from an error.
     */
    private suspend fun fetchAndCachePrayers(context: Context, mosqueId: Int, date: String): CachedWidgetData? =
        withContext(Dispatchers.IO) {
            try {
                val timetableResponse = Api.retrofitService.getTimetable(mosqueId.toString(), date)
                // A null prayer list becomes empty and is cached with count 0, which
                // loadCachedPrayers treats as a miss.
                val prayers = timetableResponse.prayers ?: emptyList()
                val mosqueName = timetableResponse.mosqueDetails?.name ?: "Favourite Mosque"
                val city = timetableResponse.mosqueDetails?.city ?: ""
                savePrayersToCache(context, mosqueId, date, prayers, mosqueName, city)
                CachedWidgetData(prayers, mosqueName, city)
            } catch (e: Exception) {
                Log.e(TAG, "Error fetching timetable: ${e.message}")
                null
            }
        }

    // ── Populate ──

    private fun populateWidget(
        views: RemoteViews,
        prayers: List<PrayerTime>,
        mosqueName: String,
        city: String,
        tomorrowFajr: PrayerTime? = null,
        tomorrowPrayers: List<PrayerTime>? = null
    ) {
        views.setTextViewText(R.id.widget_mosque_name, mosqueName)
        views.setTextViewText(R.id.widget_time_type, timeTypeLabel)

        val nextResult = findNextPrayer(prayers, tomorrowFajr)
        if (nextResult != null) {
            val (nextPrayer, label) = nextResult
            // Must match the label literal returned by findNextPrayer. Both tomorrow branches
            // there use it.
            val nextIsTomorrow = label == "Tomorrow's Fajr"

            views.setTextViewText(R.id.widget_next_label, if (nextIsTomorrow) "Tomorrow:" else "Next:")
            views.setTextViewText(R.id.widget_prayer_name, nextPrayer.prayerName)

            val countdown = calculateCountdown(nextPrayer, nextIsTomorrow)
            views.setTextViewText(R.id.widget_countdown, countdown)

            // After today's last prayer, the grid shows tomorrow's timetable when it loaded and is
            // non-empty. Otherwise it keeps today's timetable, with tomorrow's Fajr name still
            // used for highlighting.
            val gridPrayers = if (nextIsTomorrow && tomorrowPrayers != null && tomorrowPrayers.isNotEmpty()) {
                tomorrowPrayers
            } else {
                prayers
            }

            // Uses the default locale for display, unlike the fixed US format used for cache keys.
            val dayFormat = SimpleDateFormat("EEE d MMM", Locale.getDefault())
            val dateLabel = if (nextIsTomorrow) {
                val tmrCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
                "Tomorrow · ${dayFormat.format(tmrCal.time)}"
            } else {
                "Today · ${dayFormat.format(Date())}"
            }
            views.setTextViewText(R.id.widget_date_label, dateLabel)
            populateGrid(views, gridPrayers, nextPrayer.prayerName)
        } else {
            // Reached only when today's list is empty and no tomorrow Fajr was loaded.
            views.setTextViewText(R.id.widget_next_label, "")
            views.setTextViewText(R.id.widget_prayer_name, "Prayers concluded")
            views.setTextViewText(R.id.widget_countdown, "")
            views.setTextViewText(R.id.widget_date_label, "")
            populateGrid(views, prayers, null)
        }
    }

    // ── Time calculation ──

    private fun getRelevantTime(prayer: PrayerTime): String {
        // Sunrise has no congregation, so its start time is used even in jamaat mode.
        if (prayer.prayerName == "Sunrise") return prayer.startTime
        if (useStartTimeForCountdown) return prayer.startTime
        // In jamaat mode, a blank or "-" jamaat falls back to the start time.
        return prayer.jamaatTime?.takeIf { it.isNotBlank() && it != "-" } ?: prayer.startTime
    }

    private fun calculateCountdown(prayer: PrayerTime, isTomorrow: Boolean = false): String {
        val relevantTime = getRelevantTime(prayer)
        val relevantMinutes = TimeUtils.timeToMinutes(relevantTime)
        // A negative minute value is treated as unparseable and leaves the countdown blank.
        if (relevantMinutes < 0) return ""

        val nowMinutes = TimeUtils.currentTimeMinutes()
        // For tomorrow, the time left today is added to the target's minutes. Now 23:10 (1390)
        // with Fajr at 05:30 (330) gives 1440-1390+330 = 380, shown as "6h 20m". For today, now
        // 12:15 (735) with a target at 13:45 (825) gives 90, shown as "1h 30m".
        val diffMinutes = if (isTomorrow) 1440 - nowMinutes + relevantMinutes else relevantMinutes - nowMinutes
        // findNextPrayer only picks times strictly after now, but the clock is read again here, so
        // a minute boundary in between can give 0, shown as "Now".
        if (diffMinutes <= 0) return "Now"

        val hours = diffMinutes / 60
        val minutes = diffMinutes % 60
        return buildString {
            // The hours part is omitted under an hour, so 45 minutes shows as "45m".
            if (hours > 0) append("${hours}h ")
            append("${minutes}m")
        }
    }

    private fun findNextPrayer(timetable: List<PrayerTime>, tomorrowFajr: PrayerTime? = null): Pair<PrayerTime, String>? {
        val nowMinutes = TimeUtils.currentTimeMinutes()
        // Takes the first entry in list order whose relevant time is strictly later than now.
        // Entries whose time maps to a negative value never qualify.
        val todayNext = timetable.firstOrNull { TimeUtils.timeToMinutes(getRelevantTime(it)) > nowMinutes }
        if (todayNext != null) return Pair(todayNext, "Next Prayer")
        if (tomorrowFajr != null) return Pair(tomorrowFajr, "Tomorrow's Fajr")
        // With no tomorrow data, today's first entry stands in for tomorrow's. Its time is counted
        // as tomorrow in calculateCountdown.
        if (timetable.isNotEmpty()) return Pair(timetable.first(), "Tomorrow's Fajr")
        return null
    }

    // ── Alarm ──

    private fun scheduleCountdownAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The action and countdownRequestCode must match the ones in cancelCountdownAlarm, or the
        // cancel would not find this PendingIntent.
        val intent = Intent(context, this::class.java).apply { action = countdownAction }
        val pendingIntent = PendingIntent.getBroadcast(
            context, countdownRequestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Rounds to the next whole minute. For example, 10:42:37 becomes 10:43:00, so the
        // countdown changes on minute boundaries.
        val cal = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.MINUTE, 1)
        }

        try {
            // From API 31, exact alarms need a permission. Without it, the inexact idle-allowed
            // alarm is used, which may fire later than the minute mark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent)
                } else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent)
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent)
            }
        } catch (se: SecurityException) {
            // If the chosen call is refused, a plain set() is tried, and a second failure is only
            // logged, ending the tick chain until the next onUpdate.
            Log.e(TAG, "SecurityException scheduling countdown alarm: ${se.message}")
            try { alarmManager.set(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pendingIntent) }
            catch (e2: Exception) { Log.e(TAG, "Failed to schedule countdown alarm: ${e2.message}") }
        }
    }

    private fun cancelCountdownAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, this::class.java).apply { action = countdownAction }
        val pendingIntent = PendingIntent.getBroadcast(
            context, countdownRequestCode, intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        // FLAG_NO_CREATE returns null when no matching alarm intent exists, in which case there is
        // nothing to cancel.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }

    // ── Error/no-mosque state ──

    /** Default implementation — subclasses may override. */
    protected open fun setNoMosqueSelected(views: RemoteViews) {
        views.setTextViewText(R.id.widget_mosque_name, "")
        views.setTextViewText(R.id.widget_time_type, "")
        views.setTextViewText(R.id.widget_next_label, "No Mosque Selected")
        views.setTextViewText(R.id.widget_prayer_name, "Open App")
        views.setTextViewText(R.id.widget_countdown, "")
        views.setTextViewText(R.id.widget_date_label, "")
        clearGrid(views)
    }

    protected open fun setErrorState(views: RemoteViews, message: String) {
        views.setTextViewText(R.id.widget_mosque_name, "")
        views.setTextViewText(R.id.widget_time_type, "")
        views.setTextViewText(R.id.widget_next_label, message)
        views.setTextViewText(R.id.widget_prayer_name, "Tap to retry")
        views.setTextViewText(R.id.widget_countdown, "")
        views.setTextViewText(R.id.widget_date_label, "")
        clearGrid(views)
    }

    // ── Click ──

    private fun setupClickIntent(context: Context, views: RemoteViews) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one on
            // top of it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.widget_root_layout, pendingIntent)
    }

    /** Format time "6:5" → "06:05". Returns "--:--" for blank, null or "-". */
    protected fun formatTime24(timeStr: String?): String {
        if (timeStr.isNullOrBlank() || timeStr == "-") return "--:--"
        return try {
            val parts = timeStr.split(":")
            // Only the first two colon-separated parts are kept, so "5:30:00" becomes "05:30". A
            // string without a colon is returned unchanged.
            if (parts.size >= 2) "${parts[0].padStart(2, '0')}:${parts[1].padStart(2, '0')}" else timeStr
        } catch (e: Exception) { timeStr }
    }
}
