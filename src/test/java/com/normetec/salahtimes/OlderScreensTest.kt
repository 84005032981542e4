/*
 * Exercises the view-based activities around HomeActivity, the prayer content provider, the Utils
 * formatters, PrayerTimeHandler's next-prayer events and the Qibla compass under Robolectric.
 * waitFor runs the paused main looper by hand while background fetches finish, and tests watch
 * PrayerTimeHandler.lock to know when a request is in flight. The OlderScreens base gives each
 * test a running StandIn and a cleared ApplicationPreference singleton. It also supplies launch
 * and close helpers whose controllers tearDown closes only once no fetch holds the lock. Started
 * activities never run on their own: tests drain the started intents from the shadow and launch
 * the ones whose screens they check.
 */
package com.normetec.salahtimes

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.normetec.salahtimes.data.PrayerContract.PrayerEntry
import com.normetec.salahtimes.event.FetchRequestEvent
import com.normetec.salahtimes.event.UpdateUIEvent
import com.normetec.salahtimes.model.Masjid
import com.normetec.salahtimes.model.PrayerNotification
import com.normetec.salahtimes.ui.activity.BaseActivity
import com.normetec.salahtimes.ui.activity.EventDetailsActivity
import com.normetec.salahtimes.ui.activity.EventsActivity
import com.normetec.salahtimes.ui.activity.HomeActivity
import com.normetec.salahtimes.ui.activity.InfoActivity
import com.normetec.salahtimes.ui.activity.InitialMosqueSelectionActivity
import com.normetec.salahtimes.ui.activity.MosqueSelectionActivity
import com.normetec.salahtimes.ui.activity.PDFBookActivity
import com.normetec.salahtimes.ui.activity.PDFWebUIViewActivity
import com.normetec.salahtimes.ui.activity.QiblaActivity
import com.normetec.salahtimes.ui.activity.SalaahTimesActivity
import com.normetec.salahtimes.ui.activity.SalaahViewActivity
import com.normetec.salahtimes.ui.activity.WebUIViewActivity
import com.normetec.salahtimes.ui.fragment.EventsFragment
import com.normetec.salahtimes.utils.ApplicationPreference
import com.normetec.salahtimes.utils.BusProvider
import com.normetec.salahtimes.utils.ConnectivityReceiver
import com.normetec.salahtimes.utils.Utils
import com.squareup.otto.Subscribe
import java.time.Duration
import java.util.Calendar
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [cond] holds, for at most 15 s. */
internal fun waitFor(what: String, cond: () -> Boolean) {
    // The deadline is 15 seconds of wall time. check throws IllegalStateException with the awaited
    // thing's name once it passes.
    val end = System.currentTimeMillis() + 15_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Sleeping gives background threads real time to progress. idleFor then moves the paused
        // main looper's clock 100 ms on and runs whatever falls due, so posted and delayed
        // callbacks both get delivered.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** What tests of the older version's screens need: the stand-in, fresh singletons, waits. */
abstract class OlderScreens {
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use asks NormetecSalaahApplication for its current instance.
     */
    val app get() = NormetecSalaahApplication.getInstance()
    /**
     * Controllers of every screen built through launch; tearDown closes each one.
     */
    val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StandIn.start()
        // ApplicationPreference is one per process: drop an earlier test's
        ApplicationPreference::class.java.getDeclaredField("ourInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Waits until no fetch holds the lock before closing the screens, so no request in flight
        // outlives its test.
        waitFor("a fetch") { !PrayerTimeHandler.lock.isLocked }
        started.forEach { it.close() }
    }

    /** prepare sees the activity once created */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null, prepare: (T) -> Unit = {}): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.create().also { prepare(it.get()) }
            .start().postCreate(null).resume().visible().get()

    /** leaves the screen: pause, stop, destroy */
    fun close(a: Activity) = started.first { it.get() === a }.close()

    /**
     * Finds a view by id, or fails the test with a NullPointerException when the id is not in the
     * layout.
     */
    fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Collects the text of every TextView under a view, depth first in child order; other leaf
     * views add nothing. Subclasses of TextView, such as buttons, count as TextViews.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Gives one text list per child the RecyclerView currently has laid out, which can be fewer
     * than the adapter's items.
     */
    fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    /**
     * Masjid takes the name first and the id second, which is the order the assertions on
     * defaultMosque compare.
     */
    fun chooseDefault(id: String, name: String) = app.preference.setDefaultMosque(Masjid(name, id))

    /**
     * Returns the view of the pager's fragment at that index, and fails if the fragment has no
     * view yet.
     */
    fun page(home: Activity, i: Int) = (home.v<ViewPager>(R.id.container).adapter as FragmentPagerAdapter).getItem(i).view!!

    /**
     * Drains every intent the activity has started since the last drain, oldest first. A second
     * call only returns intents started after the first.
     */
    fun started(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.toList()

    /**
     * Today in Utils' date-only form, the same form used by the provider's date column and by the
     * checks below.
     */
    fun today(): String = Utils.getDateOnlyFormatted(Date())
}

@RunWith(RobolectricTestRunner::class)
class OlderHomeTest : OlderScreens() {

    @Test
    fun firstRunChoosesMosqueThenOpensHome() {
        val activity = launch(InitialMosqueSelectionActivity::class.java)
        val spinner = activity.v<Spinner>(R.id.spinner)
        // Four entries, with Masjid Al-Noor at index 1. Saving with the first entry still selected
        // only shows the prompt.
        waitFor("the mosques") { spinner.count == 4 }
        assertEquals("Masjid Al-Noor", spinner.adapter.getItem(1).toString())
        activity.v<View>(R.id.save_button).performClick()
        waitFor("the message") { "Please Select any mosque" in texts(activity.window.decorView) }

        // Index 2 is Masjid Ibrahim with id "2". Saving it stores the favourite, starts
        // HomeActivity once and finishes the picker.
        spinner.setSelection(2)
        activity.v<View>(R.id.save_button).performClick()
        assertEquals(Masjid("Masjid Ibrahim", "2"), app.preference.defaultMosque)
        assertEquals(HomeActivity::class.java.name, started(activity).single().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myMasjidRowsNextPrayerMosqueSwitchAndSettings() {
        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        // Tab texts in order, with empty strings from blank text views dropped.
        assertEquals(listOf("My Masjid", "Jummah", "Timings", "More"), texts(home.v(R.id.tabs)).filter { it != "" })
        val page = page(home, 0)
        val list = page.v<RecyclerView>(R.id.paryer_time_list)
        // Both the six rows and the next-prayer name are filled only after the fetch, so the test
        // waits for both.
        waitFor("the rows") { list.childCount == 6 && page.v<TextView>(R.id.next_prayer_name).text.isNotEmpty() }
        assertEquals(listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), rows(list).map { it[0] })
        val next = page.v<TextView>(R.id.next_prayer_name).text.toString()
        // the next prayer: one of the rows, at its jama'ah
        assertEquals(rows(list).first { it[0] == next }[2], page.v<TextView>(R.id.next_prayer_time).text.toString())
        // Kept so the test can tell when the rows change after the mosque switch.
        val alNoor = rows(list)

        val spinner = page.v<Spinner>(R.id.prayer_head_spinner)
        // Also waits for any running fetch to end, so the selection below starts a request of its
        // own.
        waitFor("the mosques") { spinner.count == 4 && !PrayerTimeHandler.lock.isLocked }
        spinner.setSelection(2)
        // Done once that request has ended and six rows are shown that differ from Al-Noor's.
        waitFor("the rows") { !PrayerTimeHandler.lock.isLocked && rows(list).size == 6 && rows(list) != alNoor }
        assertEquals("Prayer times in Masjid Ibrahim", (spinner.getChildAt(0) as TextView).text)
        // Queries the provider for the handler's current date and mosque 2, so the first row's
        // begin time can be compared with what the screen shows.
        val shown = Utils.getDateOnlyFormatted(app.prayerTimeHandler.currentDate)
        context.contentResolver.query(PrayerEntry.CONTENT_URI, null, "date = ? AND mmosque = ?", arrayOf(shown, "2"), "_id")!!.use {
            it.moveToFirst()
            // The stored begins value, parsed by formattedStringToDate and reformatted by
            // prayerTime, must equal the second cell of the screen's first row.
            assertEquals(Utils.prayerTime(Utils.formattedStringToDate(it.getString(it.getColumnIndex("begins")))), rows(list)[0][1])
        }

        // the menu's settings item opens the mosque choice, which saves and returns
        shadowOf(home).clickMenuItem(R.id.action_settings)
        // The menu item only starts MosqueSelectionActivity; the test launches that intent by
        // hand.
        val choice = launch(MosqueSelectionActivity::class.java, started(home).single())
        val mosques = choice.v<Spinner>(R.id.spinner)
        waitFor("the mosques") { mosques.count == 4 }
        // The choice screen opens with the saved favourite selected.
        assertEquals("Masjid Al-Noor", mosques.selectedItem.toString())
        mosques.setSelection(3)
        choice.v<View>(R.id.save_button).performClick()
        // Saving updates both the stored favourite and the handler's in-memory mosque, and both
        // must become id "3".
        assertEquals(listOf("3", "3"), listOf(app.preference.defaultMosque.value, app.prayerTimeHandler.defaultMasjid.value))
        assertTrue(choice.isFinishing)
    }

    @Test
    fun jummahTimingsAndMoreTabs() {
        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        val pager = home.v<ViewPager>(R.id.container)

        // Selecting the page builds its fragment; its list fills once the Jummah fetch answers.
        pager.currentItem = 1
        val jummah = page(home, 1).v<RecyclerView>(R.id.paryer_time_list)
        waitFor("the rows") { jummah.childCount == 3 }
        // The names are sorted, so the order of the list is not part of the check.
        assertEquals(listOf("Masjid Al-Noor", "Masjid At-Taqwa", "Masjid Ibrahim"), rows(jummah).map { it[0] }.sorted())
        // The subheader shows the next Friday in Utils' own format.
        assertEquals(Utils.getNextFridayFormattedString(), page(home, 1).v<TextView>(R.id.subheader).text.toString())

        pager.currentItem = 3
        val grid = page(home, 3).v<RecyclerView>(R.id.paryer_time_list)
        // The More page is a grid of nine tiles, with Events first and Masjid Info last.
        waitFor("the grid") { grid.childCount == 9 }
        assertEquals(listOf("Events", "Masjid Info"), listOf(rows(grid)[0][0], rows(grid)[8][0]))

        // Timings: a prayer on a chosen date opens SalaahViewActivity
        pager.currentItem = 2
        val salaah = home.v<Spinner>(R.id.spinner_two)
        // The prayer spinner holds seven entries. The idle lets the spinner's own first selection
        // pass before the test makes a choice.
        waitFor("the prayers") { salaah.count == 7 && salaah.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        home.v<View>(R.id.date_selected).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Three days ahead. updateDate takes the zero-based month straight from Calendar.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        dialog.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen date is shown in getDDMMYYYY form.
        assertEquals(Utils.getDDMMYYYY(day.time), home.v<TextView>(R.id.date_selected).text.toString())
        // Index 3 is Asr, which the screen echoes in search_text.
        salaah.setSelection(3)
        waitFor("the choice") { home.v<TextView>(R.id.search_text).text.toString() == "Asr" }
        home.v<View>(R.id.view_salaah_times).performClick()
        val view = launch(SalaahViewActivity::class.java, started(home).single())
        val list = view.v<RecyclerView>(R.id.paryer_time_list)
        // SalaahViewActivity must list three rows for Asr on the chosen date, headed by the prayer
        // name.
        waitFor("the rows") { list.childCount == 3 }
        assertEquals("Asr", view.v<TextView>(R.id.header).text)
        assertTrue(view.v<TextView>(R.id.subheader).text.endsWith(Utils.getJummahTitleDate(day.time)))
    }

    @Test
    fun offlineHomeClosesItsBusyDialogsAndShowsStoredJummah() {
        chooseDefault("1", "Masjid Al-Noor")
        // A Jummah row for next Friday, with only pname and mosque filled, so the Jummah page has
        // a stored row to show once StandIn is down.
        context.contentResolver.insert(PrayerEntry.CONTENT_URI, ContentValues().apply {
            put("date", Utils.getNextFridayFormatted()); put("pname", "16"); put("mosque", "Masjid Ibrahim")
        })
        StandIn.stop()
        val home = launch(HomeActivity::class.java)
        // Every busy dialog opened by the failing requests must end up closed rather than left
        // spinning.
        waitFor("the failures") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        home.v<ViewPager>(R.id.container).currentItem = 1
        val jummah = page(home, 1).v<RecyclerView>(R.id.paryer_time_list)
        // The Jummah page must fall back to the single stored row.
        waitFor("the stored row") { rows(jummah).map { it[0] } == listOf("Masjid Ibrahim") }
    }

    @Test
    fun leavingHomeMidRequestReleasesThePages() {
        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        val spinner = page(home, 0).v<Spinner>(R.id.prayer_head_spinner)
        waitFor("the mosques") { spinner.count == 4 && !PrayerTimeHandler.lock.isLocked }
        home.v<ViewPager>(R.id.container).currentItem = 1
        // Switching mosque while another page is current starts a request, which holds the lock
        // while it runs.
        spinner.setSelection(2)
        waitFor("the request") { PrayerTimeHandler.lock.isLocked }
        // both answers come after the screen is gone
        close(home)
        // Closing Home clears the shared connectivity listener.
        assertEquals(null, ConnectivityReceiver.connectivityReceiverListener)
        // Once the lock is free, a real sleep and an idle let any late callbacks run against the
        // closed screen. The test only passes if none of them throws.
        waitFor("the answers") { !PrayerTimeHandler.lock.isLocked }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun providerInsertsQueriesUpdatesAndDeletes() {
        val resolver = context.contentResolver
        // Only date, mmosque and prayer are set; every other column stays null.
        fun row(mosque: String, prayer: String) = ContentValues().apply {
            put("date", "2025-01-03"); put("mmosque", mosque); put("prayer", prayer)
        }
        // bulkInsert returns the number of rows it inserted.
        assertEquals(3, resolver.bulkInsert(PrayerEntry.CONTENT_URI, arrayOf(row("1", "Fajr"), row("1", "Isha"), row("2", "Fajr"))))
        // Prayer names stored for that date and mosque, ordered by _id.
        fun prayers(mosque: String) = resolver.query(PrayerEntry.CONTENT_URI, null, "date = ? AND mmosque = ?", arrayOf("2025-01-03", mosque), "_id")!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex("prayer")) else null }.toList() }
        assertEquals(listOf("Fajr", "Isha"), prayers("1"))
        // Only mosque 2's single row matches, so exactly one row changes.
        assertEquals(1, resolver.update(PrayerEntry.CONTENT_URI, ContentValues().apply { put("prayer", "Asr") }, "mmosque = ?", arrayOf("2")))
        assertEquals(listOf("Asr"), prayers("2"))
        // The uri built from id 1 names one row, which this test expects to be mosque 1's Fajr.
        assertEquals(1, resolver.delete(PrayerEntry.buildPrayerUri(1), null, null))
        assertEquals(listOf("Isha"), prayers("1"))
        // A delete with no selection removes the two remaining rows and returns that count.
        assertEquals(2, resolver.delete(PrayerEntry.CONTENT_URI, null, null))
    }

    @Test
    fun formatsNextPrayerAndNextFriday() {
        // each reader reads what its writer wrote
        val now = Date(System.currentTimeMillis() / 1000 * 1000)
        // now was cut to whole seconds before this, so a round trip through a format without
        // milliseconds can return an equal Date.
        assertEquals(now, Utils.formattedStringToDate(Utils.formatDateTime(now)))
        assertEquals(Utils.getDateOnlyFormatted(now), Utils.getDateOnlyFormatted(Utils.formattedStringToDateOnly(Utils.getDateOnlyFormatted(now))))
        // The form sent to the server is the same as the date-only form.
        assertEquals(Utils.getDateOnlyFormatted(now), Utils.getFormattedStringToSendRemoteServer(now))

        // next Friday: today on a Friday, else within the coming six days
        val friday = Calendar.getInstance().apply { time = Utils.formattedStringToDateOnly(Utils.getNextFridayFormatted()) }
        assertEquals(Calendar.FRIDAY, friday[Calendar.DAY_OF_WEEK])
        // Counts the days from today's midnight to that Friday. The added hour keeps a 23-hour
        // daylight-saving day from rounding down: 6 days minus 1 h, plus 1 h, divides to exactly
        // 6.
        val days = (friday.timeInMillis - Utils.formattedStringToDateOnly(today()).time + 3_600_000) / 86_400_000
        assertTrue(days in 0..6)

        // the next prayer: the first jama'ah still to come, its time left and its day
        val posted = mutableListOf<Any>()
        // Otto routes events by the @Subscribe annotation and the type of the single parameter;
        // both kinds of event are collected in posted.
        val listener = object {
            @Subscribe fun on(e: UpdateUIEvent) { posted += e.notification }
            @Subscribe fun on(e: FetchRequestEvent) { posted += e }
        }
        BusProvider.getInstance().register(listener)
        try {
            // The handler works from defaultMasjid, so mosque 1 is set before the rows are read.
            val handler = app.prayerTimeHandler.apply { defaultMasjid = Masjid("Masjid Al-Noor", "1") }
            // A time the given number of minutes from now, in formatDateTime's form, which is the
            // form the jamaah column holds.
            fun at(minutes: Int) = Utils.formatDateTime(Date(now.time + minutes * 60_000L))
            fun row(prayer: String, jamaah: String?) = ContentValues().apply {
                put("date", today()); put("mmosque", "1"); put("prayer", prayer); put("jamaah", jamaah)
            }
            // stored out of order, with a Sunrise that has no jama'ah
            context.contentResolver.bulkInsert(PrayerEntry.CONTENT_URI, arrayOf(row("Isha", at(150)), row("Sunrise", null), row("Maghrib", at(90)), row("Asr", at(-30))))
            // setPrayers reads today's rows for mosque 1 and posts one UpdateUIEvent for the next
            // jama'ah. Asr at -30 has passed and Sunrise has none, so Maghrib at +90 is chosen
            // over Isha at +150.
            handler.setPrayers(context, now)
            val n = posted.single() as PrayerNotification
            val maghrib = Date(now.time + 90 * 60_000L)
            assertEquals(listOf("Maghrib", Utils.prayerTime(maghrib), "Remaining time for Maghrib"), listOf(n.nextPrayerName, n.nextPrayerTime, n.remainingTimePrayerName))
            // The remaining time is hours-minutes-seconds. With 90 minutes to go it reads
            // 01-30-00, or 01-29-5x once a second or more has passed since now.
            assertTrue(n.remainingTimeToPrayer, n.remainingTimeToPrayer.matches(Regex("01-(29-5\\d|30-00)")))
            // Maghrib 90 minutes on can fall after midnight, so Today or Tomorrow depends on
            // Maghrib's date.
            assertEquals(if (Utils.getDateOnlyFormatted(maghrib) == today()) "Today" else "Tomorrow", n.today_or_tomorrow)

            // all of a day's prayers past: the next day, whose rows are fetched first
            posted.clear()
            // Leaves only Asr, which is already past, so no prayer is left for today.
            context.contentResolver.delete(PrayerEntry.CONTENT_URI, "prayer != ?", arrayOf("Asr"))
            handler.setPrayers(context, now)
            // Instead of an update, the handler posts a FetchRequestEvent dated the next day.
            val fetch = posted.single() as FetchRequestEvent
            val tomorrow = Calendar.getInstance().apply { time = now; add(Calendar.DAY_OF_MONTH, 1) }
            assertEquals(Utils.getDateOnlyFormatted(tomorrow.time), Utils.getDateOnlyFormatted(fetch.date))
            // after a failed fetch no more requests
            posted.clear()
            // With pauseForATime set, setPrayers called without a date posts nothing at all.
            handler.pauseForATime = true
            handler.setPrayers(context)
            assertEquals(emptyList<Any>(), posted)
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared bus.
            BusProvider.getInstance().unregister(listener)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class OlderScreensTest : OlderScreens() {

    /** What an intent opens: its screen or action, and its URL or data. */
    fun describe(i: Intent): String {
        // A chooser carries the real intent in EXTRA_INTENT, which is then described by its data
        // or, for a share, by its text.
        val inner = i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        return when {
            inner != null -> "chooser ${inner.action} ${inner.data ?: inner.getStringExtra(Intent.EXTRA_TEXT)}"
            // For a screen, the description is the class's simple name followed by the string
            // values of any extras whose keys end in ":ITEM".
            i.component != null -> i.component!!.shortClassName.substringAfterLast('.') + " " +
                (i.extras?.keySet()?.filter { it.endsWith(":ITEM") }?.joinToString { i.extras!!.getString(it)!! } ?: "")
            else -> "${i.action} ${i.data}"
        }.trim()
    }

    fun clickRows(a: Activity, list: RecyclerView): List<String> {
        // Waits until every adapter item has a child view. Each child is then clicked in order and
        // the one intent it started is described; single() fails if a click starts none or
        // several.
        waitFor("the rows") { list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it).performClick(); describe(started(a).single()) }
    }

    fun pickAfterFirst(spinner: Spinner, position: Int) {
        // the spinner's own first selection is not a choice
        waitFor("the choices") { spinner.count > position && spinner.childCount > 0 }
        // Lets the spinner deliver its own initial selection first, so the listener sees the
        // chosen position as a separate event.
        shadowOf(Looper.getMainLooper()).idle()
        spinner.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun salaahTimesViewsAMosqueOnADateAndReloads() {
        // execute() fetches the mosque list synchronously, so the preference holds it before the
        // screen reads it.
        app.preference.setMasjid(app.service.masjidsList.execute().body())
        val activity = launch(SalaahTimesActivity::class.java)
        // With neither a mosque nor a prayer chosen, the view button only shows the message.
        activity.v<View>(R.id.view_salaah_times).performClick()
        waitFor("the message") { "You need to select either Masjid / Salaah" in texts(activity.window.decorView) }

        // Index 1 of spinner_one is Masjid Ibrahim.
        pickAfterFirst(activity.v(R.id.spinner_one), 1)
        assertEquals("Masjid Ibrahim", activity.v<TextView>(R.id.search_text).text.toString())
        activity.v<View>(R.id.view_salaah_times).performClick()
        val view = launch(SalaahViewActivity::class.java, started(activity).single())
        val list = view.v<RecyclerView>(R.id.paryer_time_list)
        waitFor("the rows") { list.childCount == 6 }
        assertEquals(listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), rows(list).map { it[0] })
        assertEquals("Masjid Ibrahim", view.v<TextView>(R.id.header).text)
        // The subheader holds the address, the phone number, then today's date in
        // getJummahTitleDate form.
        assertEquals("4 Track Road, Batley\n01632 960202\n" + Utils.getJummahTitleDate(Date()), view.v<TextView>(R.id.subheader).text.toString())

        // reload: the stand-in's offline rows replace the provider's
        activity.v<View>(R.id.imageView4).performClick()
        // Counts provider rows, with an optional selection and its arguments.
        fun count(where: String?, vararg args: String) = context.contentResolver.query(PrayerEntry.CONTENT_URI, null, where, arrayOf(*args), null)!!.use { it.count }
        // The reload counts as done once the provider holds 1500 rows.
        waitFor("the rows") { count(null) == 1500 }
        // Among those rows, today must have six for mosque 3.
        assertEquals(6, count("date = ? AND mmosque = ?", today(), "3"))
    }

    @Test
    fun eventsListRefreshAndDetail() {
        // Picasso's provider: started with the process on a device, on first use here
        context.contentResolver.acquireContentProviderClient("com.normetec.salahtimes.com.squareup.picasso")!!.close()
        // StandIn is stopped so the first load fails and the list shows its single "No events"
        // row.
        StandIn.stop()
        val activity = launch(EventsActivity::class.java)
        val list = activity.v<RecyclerView>(R.id.paryer_time_list)
        val swipe = activity.v<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Network connection failed" }
        assertEquals(listOf(listOf("No events")), rows(list))
        // pulled down with the stand-in up again: the events arrive
        StandIn.start()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for eight events and for the refresh indicator to have stopped.
        waitFor("the events") { list.childCount == 8 && !swipe.isRefreshing }
        // The first event's title, then its start as today's date plus a time.
        assertEquals(listOf("Tafsir Circle", today() + " 19:30:00"), rows(list)[0])
        // images come through Picasso from the stand-in
        waitFor("the image") { list.getChildAt(0).v<ImageView>(R.id.event_img).drawable.javaClass.simpleName == "PicassoDrawable" }

        // Tapping the second event starts its detail screen, which the test launches by hand.
        list.getChildAt(1).performClick()
        val detail = launch(EventDetailsActivity::class.java, started(activity).single())
        val web = detail.v<WebView>(R.id.web)
        // The body is loaded into the WebView as data with a base URL rather than as a URL.
        waitFor("the body") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("Start the weekend with neighbours") == true }
        assertEquals("Community Breakfast", detail.v<TextView>(R.id.title_event).text)
    }

    @Test
    fun eventsPageKeepsItsEventsWhenRotated() {
        // A bare BaseActivity hosts the fragment. commitNow adds it to the content frame at once,
        // so its view exists right away.
        val host = Robolectric.buildActivity(BaseActivity::class.java).also { started += it }.setup()
        val events = EventsFragment.newInstance()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, events).commitNow()
        // Marks the fragment's menu as visible, as a pager does for its current page, before the
        // events are awaited.
        events.setMenuVisibility(true)
        fun first() = rows(events.view!!.v(R.id.paryer_time_list)).firstOrNull()?.first()
        waitFor("the events") { first() == "Tafsir Circle" }
        // recreate destroys and rebuilds the host, and the restored page must again list Tafsir
        // Circle first.
        host.recreate()
        waitFor("the events kept") { first() == "Tafsir Circle" }
    }

    @Test
    fun infoMoreAndBooksStartTheirScreens() {
        val info = launch(InfoActivity::class.java)
        // The email items open a SENDTO chooser with a mailto address.
        val mail = "chooser android.intent.action.SENDTO mailto:contact%40mosque-app.example"
        // The nine More items in list order, each described from the intent its click started.
        assertEquals(listOf(mail, "WebUIViewActivity file:///android_asset/www/about.html", "WebUIViewActivity http://masjid-org.example/",
            mail, "chooser android.intent.action.SEND Normetec Salaah Times \nkeep you updated on the timings of prayer. https://play.google.com/store/apps/details?id=com.normetec.salahtimes",
            "android.intent.action.VIEW market://details?id=com.alislah.alislah", "WebUIViewActivity file:///android_asset/www/donate.html",
            "WebUIViewActivity http://www.masjid-uk.example/mosqueinfo.html", "WebUIViewActivity file:///android_asset/www/ack.html"),
            clickRows(info, info.v(R.id.more_list)))

        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        // Page 3 of Home is the grid of nine tiles, some of which start the same intents as the
        // More list.
        home.v<ViewPager>(R.id.container).currentItem = 3
        val grid = page(home, 3).v<RecyclerView>(R.id.paryer_time_list)
        assertEquals(listOf("EventsActivity", "WebUIViewActivity http://community.example/mn.php", "PDFBookActivity", mail,
            "WebUIViewActivity file:///android_asset/www/about.html", mail, "WebUIViewActivity http://www.zakariamasjid.org.uk/index.php?p=salaat",
            "WebUIViewActivity http://www.community-uk.example/pdf/alislah/issue.pdf", "WebUIViewActivity http://www.community-uk.example/a/b/c/manager/mosqueinfo.html"),
            clickRows(home, grid))

        val books = launch(PDFBookActivity::class.java)
        val opened = clickRows(books, books.v(R.id.pdf_list))
        // Twelve books, each opening PDFWebUIViewActivity with its own PDF URL.
        assertEquals(12, opened.size)
        assertEquals("PDFWebUIViewActivity http://mobile.masjid-org.example/at-tazkiyah/beneficialprayers.pdf", opened[0])
        assertEquals("PDFWebUIViewActivity http://www.masjid-uk.example/pdf/pdf/ziyarah.pdf", opened[11])
    }

    @Test
    fun webViewsLoadTheirUrlWithBusyAndErrorDialogs() {
        val pdf = launch(PDFWebUIViewActivity::class.java, PDFWebUIViewActivity.createIntent(context, "http://mobile.masjid-org.example/a b.pdf", "Manzil"))
        // The PDF URL is form-encoded, with spaces as +, and passed as the url parameter of an
        // embedded viewer address.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2Fmobile.masjid-org.example%2Fa+b.pdf", shadowOf(pdf.v<WebView>(R.id.web)).lastLoadedUrl)
        assertEquals("Manzil", pdf.v<TextView>(R.id.toolbar_title).text)
        // no URL: the title alone, nothing loaded
        val none = launch(PDFWebUIViewActivity::class.java, PDFWebUIViewActivity.createIntent(context, null, "Ziyarah"))
        // A null URL only sets the title, so lastLoadedUrl stays null.
        assertEquals(listOf("Ziyarah", null), listOf(none.v<TextView>(R.id.toolbar_title).text, shadowOf(none.v<WebView>(R.id.web)).lastLoadedUrl))

        val url = "file:///android_asset/www/about.html"
        val page = launch(WebUIViewActivity::class.java, WebUIViewActivity.createIntent(context, url, "About Us"))
        val web = page.v<WebView>(R.id.web)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The client's callbacks are called by hand: page start shows a ProgressDialog, finish
        // hides it, and an error shows an AlertDialog containing the description.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        assertTrue((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        client.onPageFinished(web, url)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Uses the deprecated four-argument onReceivedError form, which is the form this client is
        // checked with.
        @Suppress("DEPRECATION") client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url)
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(error.isShowing && "net::ERR_NAME_NOT_RESOLVED" in texts(error.window!!.decorView))
    }

    /** a location fix from every provider */
    fun fix(lat: Double, lon: Double) {
        val locations = context.getSystemService(LocationManager::class.java)!!
        // Sends the same fix through every provider the shadow knows, then idles so the listeners
        // run.
        for (provider in locations.allProviders)
            shadowOf(locations).simulateLocation(Location(provider).apply {
                // The wall and elapsed-realtime stamps are both set to now, so each fix is stamped
                // as current.
                latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun qiblaFollowsFixesWhenGrantedEarlierUntilClosed() {
        // Location is granted before launch, so the screen can listen for fixes from the start.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = launch(QiblaActivity::class.java)
        fix(-33.87, 151.21)
        assertEquals(listOf(-33.87f, 151.21f), listOf(app.preference.lat, app.preference.lon))
        close(activity)
        // After close and six seconds of looper time, a new fix must leave the saved location
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        fix(51.5, -0.12)
        assertEquals(listOf(-33.87f, 151.21f), listOf(app.preference.lat, app.preference.lon))
    }

    @Test
    fun qiblaSavesTheLocationAndTurnsTheCompass() {
        // A location saved before launch gives the bearing until a fix arrives.
        app.preference.setLatitudeAndLong(51.5f, -0.12f)
        lateinit var sensors: SensorManager
        // prepare runs between create and start, so the orientation sensor is added before the
        // later lifecycle steps.
        val activity = launch(QiblaActivity::class.java) {
            sensors = it.getSystemService(SensorManager::class.java)!!
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
        }
        val compass = activity.v<ImageView>(R.id.compass)
        val needle = activity.v<ImageView>(R.id.needle)
        // Delivers an orientation event with the azimuth as values[0].
        fun turn(azimuth: Float) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), floatArrayOf(azimuth, 0f, 0f)).build())
        // Reads the start and end angles of the view's current RotateAnimation from its private
        // fields.
        fun degrees(v: View) = listOf("mFromDegrees", "mToDegrees").map {
            RotateAnimation::class.java.getDeclaredField(it).apply { isAccessible = true }.getFloat(v.animation)
        }

        // the saved location gives the bearing before any fix: about 119 degrees from London
        turn(30f)
        // The saved floats are widened to doubles, so the expected bearing is computed from the
        // same values the screen read.
        val london = QiblaActivity.qiblaDirection(51.5f.toDouble(), (-0.12f).toDouble())
        assertEquals(119.0, london, 1.0)
        // The compass turns from 0 to minus the azimuth, while the needle turns from minus the
        // bearing to minus the azimuth.
        assertEquals(listOf(0f, -30f), degrees(compass))
        assertEquals(listOf(-london.toFloat(), -30f), degrees(needle))

        // location asked for and granted: a fix is saved and the needle follows it
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The permission result is delivered by hand, with both grants reported as granted.
        activity.onRequestPermissionsResult(6, arrayOf(), intArrayOf(0, 0))
        fix(-33.87, 151.21)
        assertEquals(listOf(-33.87f, 151.21f), listOf(app.preference.lat, app.preference.lon))
        turn(50f)
        val sydney = QiblaActivity.qiblaDirection(-33.87, 151.21)
        assertEquals(277.5, sydney, 1.0)
        // Each animation now starts from the previous azimuth of -30. The compass goes from -30 to
        // -50, and the needle from -30 minus the new bearing to -50.
        assertEquals(listOf(-30f, -50f), degrees(compass))
        assertEquals(listOf(-30f - sydney.toFloat(), -50f), degrees(needle))
    }
}
