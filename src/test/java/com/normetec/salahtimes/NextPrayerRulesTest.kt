package com.normetec.salahtimes

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * The rules under My Masjid's next-prayer card and calculated times. Each case sets the default
 * time zone so that the local clock reads a chosen time now (the app and the stand-in both follow
 * it), and builds its times relative to that clock.
 */
@RunWith(RobolectricTestRunner::class)
class NextPrayerRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val zone = TimeZone.getDefault()
    private val started = mutableListOf<ActivityController<*>>()
    private val vm by lazy { MainViewModel(ApplicationProvider.getApplicationContext<Application>()) }

    // every case's MainViewModel fetches on creation; the app's API host is fixed at its first use
    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() {
        started.forEach { it.close() }
        TimeZone.setDefault(zone)
    }

    /** Sets the default zone so that the local time now is [minuteOfDay] (plus the seconds). */
    private fun clockAt(minuteOfDay: Int) {
        var offset = minuteOfDay - (System.currentTimeMillis() / 60_000 % 1440).toInt()
        if (offset > 720) offset -= 1440
        if (offset <= -720) offset += 1440
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%s%02d:%02d".format(if (offset < 0) "-" else "+", abs(offset) / 60, abs(offset) % 60)))
    }

    /** "HH:mm:ss" at [delta] minutes from now. */
    private fun at(delta: Int) = (nowMinutes() + delta).let { "%02d:%02d:00".format(it / 60, it % 60) }

    private fun prayer(name: String, begin: String, jamaah: String?) = PrayerTime(name, begin, jamaah)

    private fun openMyMasjid() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, PrayerTimesActivity::class.java).putExtra("MOSQUE_ID", 1)
        started += Robolectric.buildActivity(PrayerTimesActivity::class.java, intent).setup()
    }

    @Test
    fun cardAndDayFollowTheClock() {
        // before 4 am the coming Fajr is today's
        clockAt(2 * 60)
        openMyMasjid()
        compose.waitForTexts(listOf("Today's Fajr", "Fajr"), dayRows(1, Date()).flatten())
        started.removeAt(0).close()
        // once every prayer of the day is due, the card and the timetable move to tomorrow
        clockAt(23 * 60 + 50)
        assertTrue(dayRows(1, Date()).all { due(it) < nowMinutes() })
        val tomorrow = daysFromNow(1)
        openMyMasjid()
        compose.waitForTexts(
            listOf("Tomorrow's Fajr", "Fajr"),
            listOf(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(tomorrow)),
            dayRows(1, tomorrow).flatten()
        )
    }

    @Test
    fun nextPrayerAndConcludedDay() {
        clockAt(12 * 60)
        val day = listOf(
            prayer("Fajr", at(-300), at(-280)),
            prayer("Sunrise", at(10), "-"),
            prayer("Dhuhr", at(-30), at(60)),
            prayer("Asr", at(120), at(130))
        )
        // Sunrise has no jama'ah, so its begin counts; the upcoming card skips it
        assertEquals("Sunrise", vm.findNextPrayer(day)?.prayerName)
        assertEquals("Dhuhr", vm.getNextUpcomingPrayer(day)?.prayerName)
        // a begun prayer counts until its jama'ah
        assertEquals("Dhuhr", vm.findNextPrayer(day.drop(2))?.prayerName)
        // a prayer due this very minute has gone for the card but still holds the day open
        val dueNow = listOf(prayer("Isha", at(-10), at(0)))
        assertNull(vm.findNextPrayer(dueNow))
        assertFalse(vm.areAllPrayersConcluded(dueNow))
        assertTrue(vm.areAllPrayersConcluded(listOf(prayer("Isha", at(-20), at(-1)))))
        assertFalse(vm.areAllPrayersConcluded(day))
        assertFalse(vm.areAllPrayersConcluded(emptyList()))
        // Sunrise alone does not hold the day open
        assertTrue(vm.areAllPrayersConcluded(listOf(prayer("Sunrise", at(30), "-"))))
    }

    @Test
    fun ishraqTahajjudAndForbiddenPeriod() {
        clockAt(12 * 60)
        val night = listOf(prayer("Fajr", "04:30:00", "05:00:00"), prayer("Maghrib", "19:00:00", "19:05:00"))
        assertEquals("01:20:00", vm.calculateTahajjudTime(night))
        assertNull(vm.calculateTahajjudTime(night.take(1)))
        // Ishraq is Sunrise + 15 min; Sunrise up to Ishraq is the forbidden period
        for ((sunrise, forbidden) in listOf(-1 to true, -14 to true, -15 to false, 1 to false)) {
            val day = night + prayer("Sunrise", at(sunrise), "-")
            assertEquals(at(sunrise + 15), vm.calculateIshraqTime(day))
            assertEquals("sunrise at $sunrise min", forbidden, vm.checkForbiddenPeriod(day))
        }
        assertNull(vm.calculateIshraqTime(night))
        assertFalse(vm.checkForbiddenPeriod(night))
    }
}
