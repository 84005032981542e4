package com.normetec.salahtimes

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog

/** A stand-in answer, as the app would get it. */
internal fun standIn(path: String) = JSONObject(URL("http://127.0.0.1:${StandIn.PORT}/api/$path").readText())

/** A day's rows at a mosque as the screen shows them: name, begin, jama'ah (HH:mm or "-"). */
internal fun dayRows(mosque: Int, date: Date): List<List<String>> {
    // The date is sent as yyyy-MM-dd in Locale.US, so the query keeps ASCII digits whatever the
    // default locale is. Each time is cut to its first five characters, so "05:12:00" becomes
    // "05:12" while "-" stays "-".
    val times = standIn("timetable.php?mosque_id=$mosque&date=" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
        .getJSONArray("prayer_times")
    return (0 until times.length()).map { times.getJSONObject(it) }
        .map { listOf(it.getString("prayer_name"), it.getString("start_time").take(5), it.getString("jamaat_time").take(5)) }
}

/** Minutes of the day when a row is due: its jama'ah, or its begin when it has none. */
internal fun due(row: List<String>) = (if (row[2] == "-") row[1] else row[2]).let { it.take(2).toInt() * 60 + it.drop(3).toInt() }

/**
 * Current local time as minutes since midnight, in the same scale as due: 13:45 gives 13*60+45 =
 * 825.
 */
internal fun nowMinutes() = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }

/**
 * Moves now by whole calendar days and keeps the time of day; a negative count goes back.
 */
internal fun daysFromNow(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time

/** Every text on screen, in layout order. */
internal fun ComposeTestRule.texts() =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

/**
 * Waits up to 10 seconds until each run appears as a consecutive sublist of all screen texts.
 * Separate runs may appear in any order and may overlap, but within a run the texts must be
 * adjacent and in order.
 */
internal fun ComposeTestRule.waitForTexts(vararg runs: List<String>) =
    waitUntil(10_000) { texts().let { all -> runs.all { Collections.indexOfSubList(all, it) >= 0 } } }

/**
 * After an earlier test in this JVM, Compose's own loop that applies state writes no longer runs
 * (the main looper was reset under it), so Compose never idles: apply them as it would. Dispose of
 * the handle after the test.
 */
internal fun applyStateWrites() =
    Snapshot.registerGlobalWriteObserver { Handler(Looper.getMainLooper()).post { Snapshot.sendApplyNotifications() } }

@RunWith(RobolectricTestRunner::class)
class MyMasjidTabsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val started = mutableListOf<ActivityController<*>>()
    /**
     * Captured when the test instance is built, so tearDown can restore it after the test that
     * switches the default to Locale("ar", "EG").
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        StandIn.start()
        // commit() writes synchronously, so the favourite is stored before any activity of the
        // test is built.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("favorite_mosque_id", 1).commit()
    }

    @After
    fun tearDown() {
        started.forEach { it.close() }
        // StandIn is started again, so a test that stopped it does not affect the next one.
        StandIn.start()
        Locale.setDefault(locale)
    }

    private fun launch(): Activity {
        // Every launch opens mosque 1 through the MOSQUE_ID extra.
        val intent = Intent(context, PrayerTimesActivity::class.java).putExtra("MOSQUE_ID", 1)
        return Robolectric.buildActivity(PrayerTimesActivity::class.java, intent).also { started += it }.setup().get()
    }

    /** The day the screen opens on: today, or tomorrow once all of today's prayers are due. */
    private fun shownDay(): Date = if (dayRows(1, Date()).none { due(it) > nowMinutes() }) daysFromNow(1) else Date()

    /** The next-prayer card's title and prayer, given the [rows] of the day shown. */
    private fun nextPrayer(rows: List<List<String>>): List<String> {
        // The first row whose due minute is still ahead. The comparison is strict, so a row due
        // this very minute no longer counts.
        val next = rows.firstOrNull { due(it) > nowMinutes() }
        val title = when {
            // When no row is left today, the card names tomorrow's first prayer.
            next == null -> "Tomorrow's Fajr"
            // A Fajr still to come before 04:00 local time is titled as today's rather than as the
            // next prayer.
            next[0] == "Fajr" && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 4 -> "Today's Fajr"
            else -> "Next Prayer"
        }
        // Returns the title and then the prayer name. With no row left, the prayer is taken from
        // the first row of tomorrow's timetable: at 23:50 with Isha due at 21:00, the result is
        // "Tomorrow's Fajr" and "Fajr".
        return listOf(title, (next ?: dayRows(1, daysFromNow(1))[0])[0])
    }

    private fun sharedText(activity: Activity): String {
        // Share goes through a chooser, and the text to share sits in the wrapped intent's
        // EXTRA_TEXT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    private fun fontSize(text: String): Float {
        // Matches unmerged nodes whose text is exactly this one string and keeps the last match.
        val node = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Text, listOf(androidx.compose.ui.text.AnnotatedString(text))), true)
            .fetchSemanticsNodes().last()
        val layout = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's laid-out text, whose input style
        // carries the font size that was actually applied.
        node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        // value is the size's number without its unit.
        return layout[0].layoutInput.style.fontSize.value
    }

    @Test
    fun myMasjidShowsTheDayTheNextPrayerAndShares() {
        val activity = launch()
        val day = shownDay()
        val rows = dayRows(1, day)
        // The served day must have these six rows in this order; the rest of the test relies on
        // that.
        assertEquals(listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), rows.map { it[0] })
        // Waits for the mosque name, every cell of every row in order, and the card's title
        // followed by its prayer name.
        compose.waitForTexts(listOf("Masjid Al-Noor"), rows.flatten(), nextPrayer(rows))
        // The countdown, as in "in 1h 5m 30s", is awaited separately because it only appears once
        // the card starts ticking.
        compose.waitUntil(5_000) { compose.texts().any { Regex("in \\d+h \\d+m \\d+s").matches(it) } }

        compose.onNodeWithContentDescription("Share").performClick()
        val text = sharedText(activity)
        // The shared text starts with the mosque name, then the shown day as a long date in the
        // default locale.
        assertTrue(text, text.startsWith("Masjid Al-Noor\n" + SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(day)))
        // Each row appears as "Name: Begin HH:mm, Jama'ah HH:mm", and a missing jama'ah is written
        // as "-".
        rows.forEach { assertTrue(text, text.contains("${it[0]}: Begin ${it[1]}, Jama'ah ${it[2]}")) }
    }

    @Test
    fun pickingADateThenAMosqueShowsTheirTimes() {
        launch()
        compose.waitForTexts(dayRows(1, shownDay()).flatten())
        // The picker is a platform DatePickerDialog, reached through ShadowDialog rather than
        // through Compose.
        compose.onNodeWithContentDescription("Pick date").performClick()
        // The date is 40 days ahead. It is kept as a Calendar so updateDate can take its
        // zero-based month straight from Calendar.MONTH.
        val picked = Calendar.getInstance().apply { time = daysFromNow(40) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The header must show the picked date, followed by that date's rows.
        compose.waitForTexts(listOf(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(picked.time)), dayRows(1, picked.time).flatten())

        compose.onNodeWithContentDescription("Change mosque").performClick()
        // onFirst is used because the name may appear on more than one node.
        compose.onAllNodesWithText("Masjid Ibrahim").onFirst().performClick()
        // a new mosque opens on its current day, as at the start
        compose.waitForTexts(listOf("Masjid Ibrahim"), dayRows(2, shownDay()).flatten())
    }

    @Test
    fun offlineShowsTheCachedDayElseTheError() {
        launch()
        // The expected rows are read while StandIn is still up.
        val rows = dayRows(1, shownDay()).flatten()
        compose.waitForTexts(rows)
        // Closing the first activity before the next launch mirrors a restart. removeAt(0) keeps
        // tearDown from closing the same controller twice.
        started.removeAt(0).close()
        // With StandIn stopped, the second launch can only show the rows the first launch left in
        // the app's files.
        StandIn.stop()
        launch()
        compose.waitForTexts(rows)
        started.removeAt(0).close()
        // Emptying filesDir removes that copy, so the third launch, still offline, has nothing to
        // show and each tab shows its own error text.
        context.filesDir.listFiles()!!.forEach { it.delete() }
        launch()
        compose.waitForTexts(listOf("Oops! Couldn't load the timetable. Please check your connection."))
        compose.onNodeWithText("Upcoming").performClick()
        compose.waitForTexts(listOf("Oops! Couldn't load upcoming prayers. Please check your connection."))
        compose.onNodeWithText("Jummah").performClick()
        compose.waitForTexts(listOf("Oops! Couldn't load Jummah times. Please check your connection."))
    }

    @Test
    fun aLocaleWithOtherDigitsStillFetchesTheDayAndTheNextPrayer() {
        // The expectations are computed under the original default locale, before the switch
        // below.
        val rows = dayRows(1, shownDay())
        val next = nextPrayer(rows)
        // From here the app runs under this default locale, while the expected times are mapped
        // digit by digit to the locale's digits.
        Locale.setDefault(Locale("ar", "EG"))
        launch()
        // the screen shows the times in the locale's digits
        compose.waitForTexts(rows.flatten().map { text -> text.map { if (it in '0'..'9') '٠' + (it - '0') else it }.joinToString("") }, next)
    }

    @Test
    fun aCacheCutShortGivesWayToTheNetwork() {
        launch()
        val rows = dayRows(1, shownDay()).flatten()
        compose.waitForTexts(rows)
        started.removeAt(0).close()
        // Each file in filesDir is cut to its first 20 characters. The next launch must still show
        // the day's rows, which now have to come from the network.
        context.filesDir.listFiles()!!.forEach { it.writeText(it.readText().take(20)) }
        launch()
        compose.waitForTexts(rows)
        compose.onNodeWithText("Upcoming").performClick()
        // The Upcoming tab is then checked against StandIn's own answer.
        val upcoming = standIn("upcoming-prayers.php").getJSONArray("data")
        // The spread turns the array from rowsOf into separate runs, one per mosque.
        compose.waitForTexts(*rowsOf(upcoming) { listOf(it.getString("prayer_name")) })
    }

    @Test
    fun textSizeButtonEnlargesTheMasjidRows() {
        launch()
        compose.waitForTexts(dayRows(1, shownDay()).flatten())
        // Font size of the last Fajr text before any change.
        val before = fontSize("Fajr")
        compose.onNodeWithContentDescription("Text Size").performClick()
        // The new size applies through recomposition, so the test waits for a larger size before
        // comparing.
        compose.waitUntil(5_000) { fontSize("Fajr") > before }
        // One press scales the size by 1.15, so 16 sp becomes 18.4 sp; the 0.01 margin absorbs
        // float rounding.
        assertEquals(before * 1.15f, fontSize("Fajr"), 0.01f)
    }

    @Test
    fun upcomingListsEachMosqueNextPrayer() {
        launch()
        compose.onNodeWithText("Upcoming").performClick()
        val data = standIn("upcoming-prayers.php").getJSONArray("data")
        // There must be one upcoming entry per mosque listed by mosques.php.
        assertEquals(standIn("mosques.php").getJSONArray("data").length(), data.length())
        // Each entry's run is mosque, city, prayer name, then "Begin HH:mm" and "Jama'ah HH:mm",
        // each time cut to five characters.
        compose.waitForTexts(*rowsOf(data) { listOf(it.getString("prayer_name"), "Begin " + it.getString("start_time").take(5), "Jama'ah " + it.getString("jamaat_time").take(5)) })
    }

    @Test
    fun jummahListsEachMosqueAndShares() {
        val activity = launch()
        compose.onNodeWithText("Jummah").performClick()
        val data = standIn("upcoming-jummah.php").getJSONArray("data")
        val runs = rowsOf(data) { listOf("Begin " + it.getString("start_time").take(5), "Jama'ah " + it.getString("jamaat_time").take(5)) }
        // The heading is "Jummah " followed by the first entry's date exactly as served.
        compose.waitForTexts(listOf("Jummah " + data.getJSONObject(0).getString("date")), *runs)

        compose.onNodeWithContentDescription("Share").performClick()
        val text = sharedText(activity)
        // Each mosque appears in the share as "mosque: Begin HH:mm, Jama'ah HH:mm", built from run
        // items 0, 2 and 3. The city at item 1 is not part of it.
        runs.forEach { assertTrue(text, text.contains("${it[0]}: ${it[2]}, ${it[3]}")) }
    }

    /** Each answer row as the screen lists it: mosque, city, then [times]. */
    private fun rowsOf(data: JSONArray, times: (JSONObject) -> List<String>) = Array(data.length()) {
        // An Array rather than a List, so callers can spread it into waitForTexts' vararg
        // parameter.
        val row = data.getJSONObject(it)
        // Mosque and city come first, then whatever texts the caller builds from the same JSON
        // row.
        listOf(row.getString("mosque_name"), row.getString("city")) + times(row)
    }
}
