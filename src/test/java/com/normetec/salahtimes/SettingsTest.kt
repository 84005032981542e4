package com.normetec.salahtimes

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StandIn.start()
        PinnedClock.pin(10, 0)
    }

    @After
    fun tearDown() {
        started.forEach { it.close() }
        PinnedClock.release()
    }

    private fun openSettings(): Activity =
        Robolectric.buildActivity(SettingsActivity::class.java).also { started += it }.setup().get()

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForAlarms(count: Int): List<ScheduledAlarm> {
        compose.waitUntil(30_000) { alarms.scheduledAlarms.size == count }
        return alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
    }

    /** Toggles the switches of the notifications card, in its order Fajr, Dhuhr, Asr, Maghrib, Isha. */
    private fun toggle(vararg index: Int) =
        index.forEach { compose.onAllNodes(isToggleable())[it].performClick() }

    /** What the reminders should be: [prayers]' [jamaah or begin] time of each of 7 days less [minutes], if still ahead. */
    private fun expectedTriggers(mosque: Int, prayers: Set<String>, jamaah: Boolean, minutes: Int): List<Long> {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val now = System.currentTimeMillis()
        return (0 until 7).flatMap { d ->
            val date = day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, d) }.time)
            val times = runBlocking { Api.retrofitService.getTimetable("$mosque", date) }.prayers!!
            times.filter { it.prayerName in prayers }.map {
                val time = if (jamaah && it.jamaatTime != "-") it.jamaatTime else it.startTime
                stamp.parse("$date $time")!!.time - minutes * 60_000L
            }
        }.filter { it > now }.sorted()
    }

    @Test
    fun doneSavesChoicesAndReturnsToMainScreenForThatMosque() {
        prefs.edit().putInt("reminder_time", 0).commit()
        val activity = openSettings()
        waitForText("Select a Mosque")
        compose.onNodeWithText("Select a Mosque").performClick()
        waitForText("Masjid Ibrahim")
        compose.onNodeWithText("Masjid Ibrahim").performClick()
        toggle(1, 4) // Dhuhr, Isha
        compose.onNodeWithText("Jama'ah Time").performClick()
        compose.onNodeWithText("At time of prayer").performClick()
        compose.onNodeWithText("15 minutes before").performClick()
        compose.onNodeWithText("15 minutes before").assertExists()
        compose.onNodeWithText("Done").performClick()

        assertEquals(2, prefs.getInt("favorite_mosque_id", -1))
        assertEquals(listOf(false, true, false, false, true),
            listOf("fajr", "dhuhr", "asr", "maghrib", "isha").map { prefs.getBoolean("${it}_enabled", false) })
        assertEquals("Jama'ah", prefs.getString("notification_type", null))
        assertEquals(15, prefs.getInt("reminder_time", -1))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PrayerTimesActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("MOSQUE_ID", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesWithoutSaving() {
        prefs.edit().putInt("favorite_mosque_id", 1).commit()
        val activity = openSettings()
        waitForText("Masjid Al-Noor")
        toggle(0)
        compose.onNodeWithText("Jama'ah Time").performClick()
        compose.onNodeWithContentDescription("Back").performClick()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(setOf("favorite_mosque_id"), prefs.all.keys)
    }

    @Test
    fun doneSetsJamaahRemindersWhichPostNotificationsAndAllOffClearsThem() {
        prefs.edit().putInt("favorite_mosque_id", 1).commit()
        openSettings()
        waitForText("Masjid Al-Noor")
        toggle(0, 2) // Fajr, Asr
        compose.onNodeWithText("Jama'ah Time").performClick()
        compose.onNodeWithText("Done").performClick()
        started.removeAt(0).close() // the finished screen goes away; its scheduling must not

        // at 10:00 today's Fajr is past: today's Asr, then Fajr and Asr on each of 6 more days
        val expected = expectedTriggers(1, setOf("Fajr", "Asr"), jamaah = true, minutes = 10)
        assertEquals(13, expected.size)
        val set = waitForAlarms(13)
        assertEquals(expected, set.map { it.triggerAtMs })

        alarms.fireAlarm(set[0])
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val nm = shadowOf(context.getSystemService(NotificationManager::class.java))
        val posted = nm.allNotifications.single()
        assertEquals("Asr Reminder", shadowOf(posted).contentTitle)
        assertEquals("Asr begins in 10 minutes.", shadowOf(posted).contentText)
        assertEquals("prayer_time_channel", posted.channelId)
        assertEquals(PrayerTimesActivity::class.java.name,
            shadowOf(posted.contentIntent).savedIntent.component!!.className)

        openSettings()
        waitForText("Masjid Al-Noor")
        toggle(0, 2)
        compose.onNodeWithText("Done").performClick()
        started.removeAt(0).close()
        waitForAlarms(0)
        Thread.sleep(2_000) // the seven fetches end without setting any
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun schedulerRules() {
        // Begin at the time of prayer: begin times, today's past Fajr skipped, codes day*10+index
        prefs.edit().putInt("favorite_mosque_id", 3).putBoolean("fajr_enabled", true)
            .putBoolean("maghrib_enabled", true).putString("notification_type", "Begin")
            .putInt("reminder_time", 0).commit()
        val scheduler = NotificationScheduler(context)
        runBlocking { scheduler.scheduleNotifications() }
        val set = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(expectedTriggers(3, setOf("Fajr", "Maghrib"), jamaah = false, minutes = 0),
            set.map { it.triggerAtMs })
        assertEquals(listOf(4) + (1..6).flatMap { listOf(it * 10, it * 10 + 4) },
            set.map { shadowOf(it.operation).requestCode })
        assertEquals("Maghrib has begun.", shadowOf(set[0].operation).savedIntent.getStringExtra("MESSAGE"))

        // Jama'ah with Maghrib's "+3" jama'ah and 20 minutes: rescheduling replaces the old alarms
        prefs.edit().putInt("favorite_mosque_id", 2).putBoolean("fajr_enabled", false)
            .putString("notification_type", "Jama'ah").putInt("reminder_time", 20).commit()
        runBlocking { scheduler.scheduleNotifications() }
        assertEquals(expectedTriggers(2, setOf("Maghrib"), jamaah = true, minutes = 20),
            alarms.scheduledAlarms.map { it.triggerAtMs }.sorted())
        assertFalse(alarms.scheduledAlarms.isEmpty())

        // no favourite mosque: every reminder is cancelled
        prefs.edit().putInt("favorite_mosque_id", -1).commit()
        runBlocking { scheduler.scheduleNotifications() }
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
