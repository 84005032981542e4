/*
 * Robolectric UI tests of the events screen, reached through PrayerTimesActivity's More tab and
 * checked against the events StandIn serves. Each test builds the activity through openEvents,
 * which records its controller in started so tearDown can close it. Tests read the screen with
 * shows, which scrolls the list to a title and reports whether that worked. Expected sets come
 * from offsets: titlesWhere turns each offset into a date relative to today and keeps the titles
 * whose date passes a rule, so the assertions follow the current date rather than fixed days. The
 * default locale is UK during each test and restored afterwards.
 */
package com.normetec.salahtimes

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val started = mutableListOf<ActivityController<*>>()
    /**
     * Saved before setUp changes it, so tearDown can put back whatever the JVM had.
     */
    private val locale = Locale.getDefault()
    /**
     * Read once when the test instance is built, so every derived date in a test starts from the
     * same day.
     */
    private val today = LocalDate.now()
    private val applier = applyStateWrites() // the card images' state

    /** The stand-in's events (stubs/data.txt) by title, with their day offset from today. */
    private val offsets = mapOf(
        "Open Mosque Day" to -4, "Tafsir Circle" to 0, "Community Breakfast" to 0, "Youth Football Night" to 2,
        "Sisters' Qur'an Class" to 5, "Charity Week Bazaar" to 12, "Seerah Conference" to 25, "Arabic for Beginners" to 40
    )

    @Before
    fun setUp() {
        // UK day and month names for header, and a week that starts on Monday, which the This Week
        // check relies on.
        Locale.setDefault(Locale.UK)
        StandIn.start()
        // commit writes synchronously, so favourite mosque id 1 is stored before any activity is
        // built and reads it.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("favorite_mosque_id", 1).commit()
    }

    @After
    fun tearDown() {
        // Closing each controller destroys its activity, so no activity outlives its test.
        started.forEach { it.close() }
        applier.dispose()
        Locale.setDefault(locale)
    }

    /**
     * Polls for up to ten seconds until some node holds exactly this text, and fails the test if
     * none appears in time.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** PrayerTimesActivity, "More" tab, "Events", until the events (or the message) show. */
    private fun openEvents(waitFor: String = "Tafsir Circle"): Activity {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(PrayerTimesActivity::class.java).also { started += it }.setup().get()
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Events").performClick()
        waitForText(waitFor)
        return activity
    }

    /**
     * performScrollToNode throws when no item in the scrolling container matches, and runCatching
     * turns that into false; a listed title that is off screen still counts as shown.
     */
    private fun shows(title: String) =
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title)) }.isSuccess

    /**
     * Only the titles named in offsets are checked, so the result is the subset of those eight
     * that the screen currently lists.
     */
    private fun shownTitles() = offsets.keys.filter { shows(it) }.toSet()

    /**
     * Offset 12, for example, becomes today plus 12 days before the rule sees it; the titles whose
     * date passes are returned.
     */
    private fun titlesWhere(rule: (LocalDate) -> Boolean) =
        offsets.filterValues { rule(today.plusDays(it.toLong())) }.keys

    /**
     * The day of month is unpadded, so a 5 prints as 5, not 05; names follow the UK default set in
     * setUp.
     */
    private fun header(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy"))

    @Test
    fun listGridAndCalendarShowTheStandInsEvents() {
        openEvents()
        compose.onNodeWithText(header(today)).assertExists()
        // the cards' pictures load from the stand-in
        compose.waitUntil(10_000) { ShadowLog.getLogsForTag("EventImage").any { it.msg.startsWith("Successfully loaded") } }
        // The same eight titles must be reachable in each of the three layouts, switched one after
        // another on the same screen.
        assertEquals(offsets.keys, shownTitles())
        compose.onNodeWithContentDescription("Grid view").performClick()
        assertEquals(offsets.keys, shownTitles())
        compose.onNodeWithContentDescription("Calendar view").performClick()
        assertEquals(offsets.keys, shownTitles())
    }

    @Test
    fun noEventsShowsNoEventsFound() {
        val dir = Files.createTempDirectory("stubs").toFile()
        // Copies the data file without its lines that start with E|, so no events remain while all
        // other data stays as it was.
        File("stubs/data.txt").readLines().filterNot { it.startsWith("E|") }.let { File(dir, "data.txt").writeText(it.joinToString("\n")) }
        // StandIn was started in setUp with the default data, so it is stopped before being
        // started on the copy.
        StandIn.stop()
        // Set before StandIn.start, so the restart below reads the temporary directory.
        System.setProperty("stubs.dir", dir.path)
        try {
            StandIn.start()
            openEvents(waitFor = "No events found.")
        } finally {
            // The finally block runs even when the wait times out, so the property is cleared and
            // StandIn is back on the default data for later tests.
            System.clearProperty("stubs.dir")
            StandIn.stop()
            StandIn.start()
        }
    }

    @Test
    fun tappingAnEventOpensItsDetailWithContactActions() {
        val activity = openEvents()
        // The event sits twelve days ahead and may be below the visible area, so the list is
        // scrolled to it before the tap.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Charity Week Bazaar"))
        compose.onNodeWithText("Charity Week Bazaar").performClick()
        // This label belongs to the detail screen, so its appearance means the detail has opened.
        waitForText("Date & Time")
        val detail = compose.onNode(hasScrollToNodeAction())
        // The first expected text is the event's date: today plus its offset of 12, in the header
        // format.
        for (text in listOf(header(today.plusDays(12)), "10:00 - 16:00", "4 Track Road, Batley WF17 7AA", "Organiser",
            "Food Available", "Wheelchair Accessible", "Parking Available", "Parking on 4 Track Road")) {
            detail.performScrollToNode(hasText(text))
        }
        compose.onAllNodesWithText("Masjid Ibrahim").assertCountEquals(2) // venue and organiser
        // Scrolls to the text, taps it and returns the intent the tap started; nextStartedActivity
        // hands back the latest start and removes it, so each call sees only its own tap.
        fun tap(text: String): Intent {
            detail.performScrollToNode(hasText(text))
            compose.onNodeWithText(text).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        tap("contact@ibrahim.example").let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:contact@ibrahim.example", it.dataString)
        }
        tap("01632 960202").let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:01632 960202", it.dataString)
        }
        tap("Event Link").let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://ibrahim.example/events/charity-week-bazaar", it.dataString)
        }
        // Back returns to the list, which must show the event's title again.
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Charity Week Bazaar")
    }

    @Test
    fun searchCategoryAndDateFiltersNarrowTheEvents() {
        openEvents()
        // search: title or description, any case; the clear button restores all
        compose.onNodeWithText("Search events").performTextInput("football")
        assertEquals(setOf("Youth Football Night"), shownTitles())
        compose.onNodeWithContentDescription("Clear search").performClick()
        // TAJWEED is in none of the eight titles, so this match can only come from a description,
        // and the upper case shows the search ignores case.
        compose.onNodeWithText("Search events").performTextInput("TAJWEED")
        assertEquals(setOf("Sisters' Qur'an Class"), shownTitles())
        compose.onNodeWithContentDescription("Clear search").performClick()
        assertEquals(offsets.keys, shownTitles())
        // category
        compose.onNodeWithText("All Categories").performClick()
        compose.onNodeWithText("Lectures").performClick()
        assertEquals(setOf("Tafsir Circle", "Seerah Conference"), shownTitles())
        // The field now reads Lectures, so tapping it reopens the menu, and All Categories clears
        // the category before the date checks.
        compose.onNodeWithText("Lectures").performClick()
        compose.onNodeWithText("All Categories").performClick()
        // date ranges: today, this calendar week (Monday first in the UK), this month
        fun chip(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()
        // Only the two events at offset 0 fall on today.
        chip("Today")
        assertEquals(setOf("Tafsir Circle", "Community Breakfast"), shownTitles())
        chip("This Week")
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so on a Thursday (4) this steps
        // back three days.
        val monday = today.minusDays(today.dayOfWeek.value - 1L)
        // On a Thursday, for example, the window covers offsets -3 to 3, which keeps the two
        // events at 0 and the one at 2.
        assertEquals(titlesWhere { it >= monday && it < monday.plusDays(7) }, shownTitles())
        chip("This Month")
        // Year and month are compared together, so the expected set depends on how many days
        // remain in the current month.
        assertEquals(titlesWhere { YearMonth.from(it) == YearMonth.from(today) }, shownTitles())
        // custom: a picked range, both ends included
        chip("Custom")
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        val typed = DateTimeFormatter.ofPattern("MMddyyyy") // the picker reads the configuration's en-US
        compose.onNodeWithText("Start date").performTextInput(today.plusDays(1).format(typed))
        compose.onNodeWithText("End date").performTextInput(today.plusDays(5).format(typed))
        compose.onNodeWithText("OK").performClick()
        // Offsets 1 to 5 take the events at 2 and 5; the one at 5 shows the end day is included.
        assertEquals(setOf("Youth Football Night", "Sisters' Qur'an Class"), shownTitles())
        chip("All")
        // Arabic for Beginners, forty days out, lies outside every range tried above, so its
        // return shows All removed the date filter.
        assertTrue(shows("Arabic for Beginners"))
    }
}
