/*
 * Tests of the Find Prayer screen and the code behind it, with expected values built from
 * StandIn's data rather than written out. resultRows and dayRows give, for a prayer or a mosque
 * and a date, the rows the screen should show. FindPrayerTest drives the screen in a Robolectric
 * activity, while FindPrayerRulesTest calls getRemainingWeekDays, MainViewModel and
 * FindPrayerScreenToggle directly. Results arrive asynchronously, so each check waits for its
 * value rather than reading it once. Changes to the default locale in FindPrayerRulesTest are
 * undone in its tearDown.
 */
package com.normetec.salahtimes

import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog

/** Each mosque's [prayer] on [date] as the screen's result cards show it. */
private fun resultRows(prayer: String, date: Date): List<List<String>> {
    val mosques = standIn("mosques.php").getJSONArray("data")
    // dayRows rows are read as prayer, begin and jama'ah; mapNotNull drops mosques whose day has
    // no row for the prayer, so the list can be shorter than the mosque listing.
    return (0 until mosques.length()).map { mosques.getJSONObject(it) }.mapNotNull { mosque ->
        dayRows(mosque.getInt("id"), date).firstOrNull { it[0] == prayer }
            ?.let { listOf(mosque.getString("name"), prayer, "Begin " + it[1], "Jama'ah " + it[2]) }
    }
}

/**
 * Uses the default locale at call time, so it follows whatever locale the test has set.
 */
private fun dayName(date: Date) = SimpleDateFormat("EEEE", Locale.getDefault()).format(date)

@RunWith(RobolectricTestRunner::class)
class FindPrayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val started = mutableListOf<ActivityController<*>>()
    private val applier = applyStateWrites()

    @Before
    fun setUp() {
        StandIn.start()
        // MOSQUE_ID 1 opens the activity on that mosque.
        val intent = Intent(context, PrayerTimesActivity::class.java).putExtra("MOSQUE_ID", 1)
        started += Robolectric.buildActivity(PrayerTimesActivity::class.java, intent).setup()
        // More than one node reads Find Prayer; the selectable one is the tab.
        compose.onNode(hasText("Find Prayer") and isSelectable()).performClick()
    }

    @After
    fun tearDown() {
        started.forEach { it.close() }
        applier.dispose()
    }

    @Test
    fun prayerForTodayThenAnotherDateThenOneWithoutTimes() {
        compose.onNodeWithText("Asr").performClick()
        val today = resultRows("Asr", Date())
        // The data has three mosques with Asr today, so the card checks below cannot pass on an
        // empty list.
        assertEquals(3, today.size)
        compose.waitForTexts(*today.toTypedArray())

        compose.onNodeWithText("Pick date").performClick()
        val picked = Calendar.getInstance().apply { time = daysFromNow(40) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar.MONTH is zero-based and updateDate takes the same zero-based month, so the
            // fields pass straight through.
            updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            // Pressing the positive button is what hands the chosen date to the screen.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        compose.waitForTexts(*resultRows("Asr", picked.time).toTypedArray())

        // Several nodes read Jummah; the first is tapped.
        compose.onAllNodesWithText("Jummah").onFirst().performClick()
        // The picked date has no Jummah times, so the screen shows this message in place of cards.
        compose.waitForTexts(listOf("No times for Jummah on this date."))
    }

    @Test
    fun mosqueDayThenTheRestOfTheWeekThenTheFullWeek() {
        // The results load asynchronously; the mosque's name appearing means there is a card to
        // tap.
        compose.waitForTexts(listOf("Masjid Ibrahim"))
        compose.onNodeWithText("Masjid Ibrahim").performClick()
        val list = compose.onNode(hasScrollToIndexAction())
        // Mosque id 2 is the one tapped above.
        val rows = dayRows(2, Date())
        // The list is lazy, so its last row is only composed once scrolled to; retrying the scroll
        // waits until the rows have loaded.
        compose.waitUntil(10_000) { runCatching { list.performScrollToNode(hasText(rows.last()[1])) }.isSuccess }
        compose.waitForTexts(rows.flatten())

        fun shows(day: Date) {
            compose.waitUntil(10_000) { runCatching { list.performScrollToNode(hasText(dayName(day))) }.isSuccess }
            // Each day's date line is expected in the context's medium date format.
            val date = android.text.format.DateFormat.getMediumDateFormat(context).format(day)
            compose.waitForTexts(listOf(dayName(day), date) + dayRows(2, day).flatten())
        }
        compose.onNodeWithText("Week").performClick()
        // With false, the days from today to the locale's last day of the week.
        val rest = getRemainingWeekDays(Date(), false)
        rest.forEach(::shows)
        val week = getRemainingWeekDays(Date(), true)
        // Days are matched by name because the Date values can differ in time of day; a full-week
        // day outside the rest must not be reachable by scrolling.
        week.filter { day -> rest.none { dayName(it) == dayName(day) } }
            .forEach { assertTrue(runCatching { list.performScrollToNode(hasText(dayName(it))) }.isFailure) }

        // The toggle lives inside the lazy list, so it is scrolled into composition before it is
        // found and tapped.
        list.performScrollToNode(isToggleable())
        compose.onNode(isToggleable()).performClick()
        // After the toggle, every one of the seven days must show with its rows.
        week.forEach(::shows)
    }
}

/** The rules under the search by prayer and the week of the search by mosque. */
@RunWith(RobolectricTestRunner::class)
class FindPrayerRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val locale = Locale.getDefault()

    // the app's API host is fixed at its first use, by the view model's first fetch
    @Before
    fun setUp() = StandIn.start()

    /**
     * Puts back the locale saved when the instance was built.
     */
    @After
    fun tearDown() = Locale.setDefault(locale)

    /**
     * A fixed US locale keeps parsing unaffected by the tests' locale changes.
     */
    private fun day(text: String) = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text)!!

    /**
     * Year, month, day and a short English weekday, formatted with a fixed locale, so the expected
     * strings read the same under any default.
     */
    private fun days(from: Date, fullWeek: Boolean) =
        getRemainingWeekDays(from, fullWeek).map { SimpleDateFormat("yyyy-MM-dd EEE", Locale.US).format(it) }

    @Test
    fun remainingWeekDaysEndWithTheLocaleWeek() {
        // a US week starts on Sunday
        Locale.setDefault(Locale.US)
        // From a Wednesday in a US week, which ends on Saturday, the rest is four days, Wednesday
        // to Saturday.
        assertEquals(listOf("2026-12-16 Wed", "2026-12-17 Thu", "2026-12-18 Fri", "2026-12-19 Sat"), days(day("2026-12-16"), false))
        // The full week from that Wednesday starts on the Sunday three days before and runs seven
        // consecutive days.
        assertEquals((13..19).map { "2026-12-$it" }, days(day("2026-12-16"), true).map { it.take(10) })
        // Saturday is the US week's last day, so its rest is itself alone.
        assertEquals(listOf("2026-12-19 Sat"), days(day("2026-12-19"), false))
        // Sunday starts the US week, so its rest is all seven days.
        assertEquals(7, days(day("2026-12-13"), false).size)
        // across the year's end, and a week that starts on Monday
        Locale.setDefault(Locale.UK)
        // In the UK the week runs Monday to Sunday, so the full week of a Sunday early in a new
        // year begins six days earlier: four days of December and three of January.
        assertEquals((28..31).map { "2026-12-$it" } + (1..3).map { "2027-01-0$it" }, days(day("2027-01-03"), true).map { it.take(10) })
        // That Sunday is the UK week's last day, so its rest is only itself.
        assertEquals(listOf("2027-01-03 Sun"), days(day("2027-01-03"), false))
    }

    @Test
    fun todayFromTheFindEndpointThenItsCacheOtherDatesFromEachTimetable() {
        val vm = MainViewModel(app)
        // Maps the view model's results to resultRows' shape; take(5) keeps hours and minutes, so
        // 15:42:00 becomes 15:42, and every Asr result must carry a jama'ah time.
        val asr = { vm.filteredPrayers.value?.map { listOf(it.mosqueName, "Asr", "Begin " + it.startTime.take(5), "Jama'ah " + it.jamaatTime!!.take(5)) } }
        vm.fetchFilteredPrayers("Asr")
        val today = resultRows("Asr", Date())
        waitFor("today's Asr") { asr() == today }
        // A search for today leaves its answer in this file, which the offline step below relies
        // on.
        assertTrue(File(app.filesDir, "filtered_Asr.json").exists())

        val later = daysFromNow(40)
        vm.fetchFilteredPrayers("Asr", later)
        waitFor("a later Asr") { asr() == resultRows("Asr", later) }
        // The later day's rows must differ from today's, else the dated check could pass on
        // today's data.
        assertTrue(asr() != today)

        // offline, today's search shows the cached answer without an error
        StandIn.stop()
        // With StandIn stopped, only the cached file can supply today's answer.
        vm.fetchFilteredPrayers("Asr")
        // The value held the later day's rows before this call, so today's rows returning means
        // the cache answered; loading must also have ended.
        waitFor("cached Asr") { vm.isLoading.value == false && asr() == today }
        assertNull(vm.findPrayerError.value)
    }

    @Test
    fun aCachedSearchCutShortGivesWayToTheNetwork() {
        // JSON cut off mid-array, written before the view model exists.
        File(app.filesDir, "filtered_Asr.json").writeText("{\"data\": [")
        val vm = MainViewModel(app)
        vm.fetchFilteredPrayers("Asr")
        // Only mosque names are compared; they must match today's network answer despite the
        // broken cache.
        waitFor("today's Asr") { vm.filteredPrayers.value?.map { it.mosqueName } == resultRows("Asr", Date()).map { it[0] } }
    }

    /** The screen's week toggle for Masjid Ibrahim from [date], writing to [fullWeek] and [week]. */
    private fun weekToggle(date: Date, fullWeek: MutableState<Boolean>, week: MutableState<List<DailyTimetable>>): FindPrayerScreenToggle {
        // Its own view model supplies the mosque list the toggle needs.
        val vm = MainViewModel(app)
        waitFor("the mosques") { vm.allMosques.value != null }
        val mosque = mutableStateOf<Mosque?>(vm.allMosques.value!!.first { it.id == 2 })
        // MainScope dispatches on the main thread, so the toggle's work advances as Robolectric
        // runs the main looper.
        return FindPrayerScreenToggle(MainScope(), fullWeek, mosque, mutableStateOf(false), mutableStateOf(date), week)
    }

    @Test
    fun aWeekSwitchedBackBeforeItsFetchEndsKeepsTheNewerList() {
        Locale.setDefault(Locale.US)
        // a Saturday: the rest of its week is that day alone, the full week seven days
        val saturday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY) }.time
        val week = mutableStateOf(emptyList<DailyTimetable>())
        val toggle = weekToggle(saturday, mutableStateOf(false), week)
        // Asking for the full week and then at once for the rest starts both fetches, the older
        // one needing seven days.
        toggle(true)
        toggle(false)
        waitFor("the day") { week.value.isNotEmpty() }
        // the full week's seven requests end later, and must not replace it
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Only the rest-of-week answer, the Saturday alone, may remain.
        assertEquals(listOf("Saturday"), week.value.map { it.dayName })
    }

    @Test
    fun aWeekInALocaleWithOtherDigitsStillLoads() {
        Locale.setDefault(Locale("ar", "EG"))
        val week = mutableStateOf(emptyList<DailyTimetable>())
        // The returned toggle is invoked at once for the rest of the week.
        weekToggle(Date(), mutableStateOf(false), week)(false)
        waitFor("the week") { week.value.isNotEmpty() }
        // Counting days that have prayers, not just days listed, requires every day's fetch to
        // succeed under this locale.
        assertEquals(getRemainingWeekDays(Date(), false).size, week.value.count { it.prayers.isNotEmpty() })
    }

    @Test
    fun offlineWithoutCacheEachSearchReportsItsError() {
        // Stopped before the view model exists, so nothing is reachable and this test wrote no
        // cache.
        StandIn.stop()
        val vm = MainViewModel(app)
        // Creating the view model fetches the prayer list, which fails with this message.
        waitFor("the prayer list error") { vm.findPrayerError.value == "Oops! Couldn't load the prayer list. Please check your connection." }
        vm.fetchFilteredPrayers("Asr")
        // A search for today fails with a message naming the prayer.
        waitFor("today's error") { vm.findPrayerError.value == "Oops! Couldn't find times for Asr." }
        vm.fetchFilteredPrayers("Asr", daysFromNow(2))
        // A dated search fails on loading the mosques and reports that instead.
        waitFor("the mosques error") { vm.findPrayerError.value == "Couldn't load mosques data." }
    }
}
