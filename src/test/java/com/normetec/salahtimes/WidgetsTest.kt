package com.normetec.salahtimes

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private val started = mutableListOf<ActivityController<*>>()
    private var nextId = 1

    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() {
        started.forEach { it.close() }
        PinnedClock.release()
    }

    /**
     * Places a widget of [provider] as the home screen does: binds an id, then hands the update
     * to the provider (Robolectric would also hand an explicit broadcast to every receiver whose
     * filter takes its action).
     */
    private fun place(provider: Class<out AppWidgetProvider>): Int {
        val id = nextId++
        widgets.bindAppWidgetId(id, ComponentName(context, provider))
        provider.getDeclaredConstructor().newInstance().onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setClass(context, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    private fun text(id: Int, view: Int): String = widgets.getViewFor(id)!!.findViewById<TextView>(view)!!.text.toString()

    private fun waitFor(id: Int, view: Int, value: String) {
        val end = System.currentTimeMillis() + 30_000
        while (widgets.getViewFor(id)?.let { text(id, view) } != value && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(value, text(id, view))
    }

    private fun highlighted(id: Int, container: Int): Boolean =
        widgets.getViewFor(id)!!.findViewById<View>(container)!!.background is GradientDrawable

    private fun timetable(mosque: Int, dayOffset: Int): Map<String, PrayerTime> {
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, dayOffset) }
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
        return runBlocking { Api.retrofitService.getTimetable("$mosque", date) }.prayers!!.associateBy { it.prayerName }
    }

    private fun minutes(time: String) = time.substring(0, 2).toInt() * 60 + time.substring(3, 5).toInt()
    private fun countdown(m: Int) = (if (m >= 60) "${m / 60}h " else "") + "${m % 60}m"
    private fun day(offset: Int) = SimpleDateFormat("EEE d MMM", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    @Test
    fun eachWidgetShowsFavouriteMosqueTodayAndNextPrayerAndTapOpensApp() {
        PinnedClock.pin(10, 0) // every month's Sunrise is past and Dhuhr still to come
        prefs.edit().putInt("favorite_mosque_id", 1).commit()
        val today = timetable(1, 0)
        val dhuhr = today.getValue("Dhuhr")
        val fajr = today.getValue("Fajr")
        val asr = today.getValue("Asr")
        for ((provider, label) in listOf(PrayerTimeWidgetProvider::class.java to "Jamaat",
            PrayerTimeWidgetProviderV2::class.java to "Begin + Jamaat",
            PrayerTimeWidgetProviderV3::class.java to "Begin", PrayerTimeWidgetProviderV4::class.java to "Next Prayer")) {
            val id = place(provider)
            waitFor(id, R.id.widget_mosque_name, "Masjid Al-Noor")
            assertEquals(label, text(id, R.id.widget_time_type))
            assertEquals("Next:", text(id, R.id.widget_next_label))
            assertEquals("Dhuhr", text(id, R.id.widget_prayer_name))
            assertEquals("Today · ${day(0)}", text(id, R.id.widget_date_label))
            val due = if (label == "Begin") dhuhr.startTime else dhuhr.jamaatTime!!
            assertEquals(countdown(minutes(due) - 600), text(id, R.id.widget_countdown))
            when (label) {
                "Jamaat" -> assertEquals(fajr.jamaatTime!!.take(5), text(id, R.id.widget_fajr_time))
                "Begin" -> assertEquals(asr.startTime.take(5), text(id, R.id.widget_asr_time))
                "Begin + Jamaat" -> {
                    assertEquals(fajr.startTime.take(5), text(id, R.id.widget_fajr_time))
                    assertEquals(fajr.jamaatTime!!.take(5), text(id, R.id.widget_fajr_jamat))
                    assertEquals("", text(id, R.id.widget_sunrise_jamat))
                }
                else -> {
                    assertEquals(dhuhr.startTime.take(5), text(id, R.id.widget_v4_begin_time))
                    assertEquals(dhuhr.jamaatTime!!.take(5), text(id, R.id.widget_v4_jamah_time))
                }
            }
            if (label != "Next Prayer") {
                assertTrue(highlighted(id, R.id.widget_dhuhr_container))
                assertEquals(listOf(false), listOf(R.id.widget_fajr_container, R.id.widget_sunrise_container, R.id.widget_asr_container,
                    R.id.widget_maghrib_container, R.id.widget_isha_container).map { highlighted(id, it) }.distinct())
            }
            widgets.getViewFor(id)!!.findViewById<View>(R.id.widget_root_layout)!!.performClick()
            val tap = shadowOf(context as android.app.Application).nextStartedActivity
            assertEquals(MainActivity::class.java.name, tap.component!!.className)
        }
    }

    @Test
    fun noFavouriteThenMinuteAlarmAndTimetableLoadUpdateThePlacedWidget() {
        val id = place(PrayerTimeWidgetProviderV3::class.java)
        waitFor(id, R.id.widget_next_label, "No Mosque Selected")
        assertEquals("Open App", text(id, R.id.widget_prayer_name))
        assertEquals("--:--", text(id, R.id.widget_fajr_time))

        // the minute alarm set on placing refreshes it
        prefs.edit().putInt("favorite_mosque_id", 2).commit()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val tick = alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.action == "com.normetec.salahtimes.ACTION_COUNTDOWN_UPDATE_V3"
        }
        alarms.fireAlarm(tick)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(id, R.id.widget_mosque_name, "Masjid Ibrahim")

        // a timetable load in the app (MainViewModel.refreshAllWidgets) refreshes it (Robolectric hands
        // that broadcast to all four providers, each of which shows the mosque's name)
        prefs.edit().putInt("favorite_mosque_id", 3).commit()
        Robolectric.buildActivity(PrayerTimesActivity::class.java, Intent(context, PrayerTimesActivity::class.java)
            .putExtra("MOSQUE_ID", 3)).also { started += it }.setup()
        waitFor(id, R.id.widget_mosque_name, "Masjid At-Taqwa")
    }

    @Test
    fun afterTheDaysLastPrayerTheNextIsTomorrowsFajr() {
        PinnedClock.pin(23, 58)
        prefs.edit().putInt("favorite_mosque_id", 1).commit()
        val tomorrow = timetable(1, 1)
        val id = place(PrayerTimeWidgetProvider::class.java)
        waitFor(id, R.id.widget_next_label, "Tomorrow:")
        assertEquals("Fajr", text(id, R.id.widget_prayer_name))
        val fajr = tomorrow.getValue("Fajr").jamaatTime!!
        assertEquals(countdown(1440 - (23 * 60 + 58) + minutes(fajr)), text(id, R.id.widget_countdown))
        assertEquals("Tomorrow · ${day(1)}", text(id, R.id.widget_date_label))
        // the grid shows tomorrow's times
        assertEquals(fajr.take(5), text(id, R.id.widget_fajr_time))
        assertEquals(tomorrow.getValue("Isha").jamaatTime!!.take(5), text(id, R.id.widget_isha_time))
        assertTrue(highlighted(id, R.id.widget_fajr_container))
    }
}
