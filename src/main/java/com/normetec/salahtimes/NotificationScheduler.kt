/*
 * Schedules prayer reminder alarms for the favourite mosque over a rolling window of days.
 * scheduleNotifications reads preferences, clears earlier alarms through cancelAllNotifications,
 * fetches each day's timetable and passes every enabled prayer to scheduleSingleNotification. That
 * method turns the chosen time string into a trigger instant and builds a broadcast PendingIntent,
 * which scheduleAlarm registers as exact or inexact depending on permission. Request codes come
 * from the day offset and prayer index, so cancelAllNotifications can find every scheduled alarm
 * by scanning codes 0 until MAX_REQUEST_CODE with a matching intent.
 */
package com.normetec.salahtimes

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationScheduler(private val context: Context) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Check if we can schedule exact alarms (Android 12+)
     */
    fun canScheduleExactAlarms(): Boolean {
        // The exact alarm permission check only exists from API 31; older releases grant exact
        // alarms without it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.canScheduleExactAlarms()
        } else {
            true // Pre-Android 12 doesn't need special permission
        }
    }

    /**
     * Open exact alarm settings if needed
     */
    fun openExactAlarmSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity; any
                // failure to open the screen is printed and swallowed.
                val intent = Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the IO dispatcher because it performs network calls and preference reads, so it must
     * be called from a coroutine.
     */
    suspend fun scheduleNotifications() = withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val mosqueId = prefs.getInt("favorite_mosque_id", -1)

        // Cancel existing notifications first
        cancelAllNotifications()

        // Cancellation happens before this check, so clearing the favourite mosque removes all
        // reminders without scheduling new ones.
        if (mosqueId == -1) return@withContext

        // Get prayer settings
        val enabledPrayers = getPrayerSettings(prefs)
        // Minutes before the prayer to fire; 0 fires at the prayer time itself and changes the
        // message text.
        val reminderTime = prefs.getInt("reminder_time", 10)
        // Only the value "Jama'ah" switches to congregation times; any other value uses the start
        // time.
        val notificationType = prefs.getString("notification_type", "Begin") ?: "Begin"

        // Schedule for next 7 days
        for (dayOffset in 0 until DAYS_TO_SCHEDULE) {
            // The current time of day is kept here, but only the date is used;
            // scheduleSingleNotification resets the clock fields.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, dayOffset)
            }

            val dateForApi = calendar.time
            // ThreadLocal.withInitial always supplies a formatter, so the non-null assertion
            // cannot fail.
            val dateString = dateFormat.get()!!.format(dateForApi)

            try {
                // One request per day; a failure is logged and the loop continues with the
                // remaining days.
                val response = Api.retrofitService.getTimetable(
                    mosqueId.toString(),
                    dateString
                )

                // Index is the position in the full response list, so skipped prayers still
                // consume codes; prayer 3 on day 2 gets code 23. Names not among the settings keys
                // look up null and are skipped.
                response.prayers?.forEachIndexed { index, prayer ->
                    if (enabledPrayers[prayer.prayerName] == true && index < MAX_PRAYERS_PER_DAY) {
                        val requestCode = generateRequestCode(dayOffset, index)
                        scheduleSingleNotification(
                            prayer = prayer,
                            date = dateForApi,
                            reminderMinutes = reminderTime,
                            notificationType = notificationType,
                            requestCode = requestCode
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e("NotificationScheduler", "Failed to fetch timetable for $dateString: ${e.message}")
            }
        }
    }

    private fun scheduleSingleNotification(
        prayer: PrayerTime,
        date: Date,
        reminderMinutes: Int,
        notificationType: String,
        requestCode: Int
    ) {
        // Determine which time to use (jamaat or prayer time)
        val timeString = if (notificationType == "Jama'ah" &&
            !prayer.jamaatTime.isNullOrBlank() && prayer.jamaatTime != "-") {
            // Jamaat time is used only when requested and present; blank or "-" falls back to the
            // start time.
            prayer.jamaatTime
        } else {
            prayer.startTime
        }

        if (timeString.isNullOrBlank()) return

        // Parse the time
        val prayerTime = try {
            // Expects "HH:mm:ss", such as "05:30:00"; a mismatch throws and is logged, and a null
            // result also aborts.
            timeFormat.get()!!.parse(timeString)
        } catch (e: Exception) {
            Log.e("NotificationScheduler", "Failed to parse time: $timeString")
            return
        } ?: return

        // Calculate the trigger time
        val calendar = Calendar.getInstance().apply {
            // Start from midnight of the target day, then copy in only the hour and minute,
            // because the parsed Date carries no meaningful date.
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val prayerTimeCalendar = Calendar.getInstance().apply {
            time = prayerTime
        }

        // Example: "13:15:00" with a 10 minute reminder gives 13:05 that day; "00:05:00" minus 10
        // rolls back to 23:55 of the previous day.
        calendar.set(Calendar.HOUR_OF_DAY, prayerTimeCalendar.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, prayerTimeCalendar.get(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, 0)

        // Subtract reminder time
        calendar.add(Calendar.MINUTE, -reminderMinutes)

        val triggerTime = calendar.timeInMillis

        // Only schedule if in the future
        if (triggerTime > System.currentTimeMillis()) {
            // Past triggers are dropped, such as today's earlier prayers, so a rerun late in the
            // day schedules fewer alarms.
            val intent = Intent(context, NotificationReceiver::class.java).apply {
                putExtra("PRAYER_NAME", "${prayer.prayerName} Reminder")
                putExtra("MESSAGE",
                    if (reminderMinutes == 0) "${prayer.prayerName} has begun."
                    else "${prayer.prayerName} begins in $reminderMinutes minutes.")
            }

            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, and FLAG_IMMUTABLE is required on API 31 and later.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            scheduleAlarm(triggerTime, pendingIntent)
        }
    }

    /**
     * Schedule an exact alarm with permission check and fallback
     */
    private fun scheduleAlarm(triggerTimeMillis: Long, pendingIntent: PendingIntent) {
        // Only SecurityException is caught here; other exception types propagate to the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    // Full exact alarm support
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                } else {
                    // Fallback to inexact alarm if permission not granted
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                    Log.w("NotificationScheduler", "Using inexact alarm - exact alarm permission not granted")
                }
            } else {
                // Android 11 and below - exact alarms work fine
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTimeMillis,
                    pendingIntent
                )
            }
        } catch (e: SecurityException) {
            // Fallback to inexact alarm
            Log.e("NotificationScheduler", "SecurityException scheduling alarm: ${e.message}")
            try {
                // A plain set may be deferred while the device is idle, so the reminder can arrive
                // late.
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    triggerTimeMillis,
                    pendingIntent
                )
            } catch (e2: Exception) {
                Log.e("NotificationScheduler", "Failed to schedule any alarm: ${e2.message}")
            }
        }
    }

    /**
     * Intent extras are ignored when PendingIntents are matched, so this bare intent finds the
     * alarms created with extras.
     */
    fun cancelAllNotifications() {
        // Cancel all possible alarms
        for (i in 0 until MAX_REQUEST_CODE) {
            try {
                val intent = Intent(context, NotificationReceiver::class.java)
                // FLAG_NO_CREATE returns null when no PendingIntent exists for the code.
                // Cancelling the PendingIntent as well as the alarm makes later lookups return
                // null.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    i,
                    intent,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                    pendingIntent.cancel()
                }
            } catch (e: Exception) {
                // Ignore if no alarm exists
            }
        }
    }

    private fun getPrayerSettings(prefs: SharedPreferences): Map<String, Boolean> {
        // Unsaved toggles default to false, so no prayer is scheduled until the user enables it.
        return mapOf(
            "Fajr" to prefs.getBoolean("fajr_enabled", false),
            "Dhuhr" to prefs.getBoolean("dhuhr_enabled", false),
            "Asr" to prefs.getBoolean("asr_enabled", false),
            "Maghrib" to prefs.getBoolean("maghrib_enabled", false),
            "Isha" to prefs.getBoolean("isha_enabled", false)
        )
    }

    private fun generateRequestCode(dayIndex: Int, prayerIndex: Int): Int {
        // Example: day 3 and prayer 4 give 34; codes stay unique while prayerIndex is below
        // MAX_PRAYERS_PER_DAY.
        return dayIndex * MAX_PRAYERS_PER_DAY + prayerIndex
    }

    companion object {
        private const val DAYS_TO_SCHEDULE = 7
        private const val MAX_PRAYERS_PER_DAY = 10
        /**
         * Must equal DAYS_TO_SCHEDULE times MAX_PRAYERS_PER_DAY, or cancelAllNotifications misses
         * the highest codes.
         */
        private const val MAX_REQUEST_CODE = 70 // 7 days * 10 prayers max

        // Thread-safe date formatters
        private val dateFormat = ThreadLocal.withInitial {
            // Locale.US keeps the digits in the API date ASCII regardless of device settings.
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
        /**
         * One formatter per thread because SimpleDateFormat is not thread-safe and IO dispatcher
         * work can run on several threads.
         */
        private val timeFormat = ThreadLocal.withInitial {
            SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        }
    }
}
