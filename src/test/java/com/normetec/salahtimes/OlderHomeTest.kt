package com.normetec.salahtimes

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.normetec.salahtimes.data.PrayerContract.PrayerEntry
import com.normetec.salahtimes.event.FetchRequestEvent
import com.normetec.salahtimes.event.UpdateUIEvent
import com.normetec.salahtimes.model.Masjid
import com.normetec.salahtimes.ui.activity.HomeActivity
import com.normetec.salahtimes.ui.activity.InitialMosqueSelectionActivity
import com.normetec.salahtimes.ui.activity.MosqueSelectionActivity
import com.normetec.salahtimes.ui.activity.SalaahViewActivity
import com.normetec.salahtimes.utils.ApplicationPreference
import com.normetec.salahtimes.utils.BusProvider
import com.normetec.salahtimes.utils.Utils
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** The older version's screens: what a test of them needs (the stand-in, fresh singletons, waits). */
abstract class OlderScreens {
    val context: Context = ApplicationProvider.getApplicationContext()
    val app get() = NormetecSalaahApplication.getInstance()
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StandIn.start()
        // one ApplicationPreference per process: forget the one of an earlier test's application
        ApplicationPreference::class.java.getDeclaredField("ourInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        started.forEach { it.close() }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows a list shows, each as the texts of its views. */
    fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    fun chooseDefault(id: String, name: String) = app.preference.setDefaultMosqueId(Masjid(name, id))

    fun today(): String = Utils.getDateOnlyFormated(Date())
}

@RunWith(RobolectricTestRunner::class)
class OlderHomeTest : OlderScreens() {

    @Test
    fun firstRunChoosesMosqueThenOpensHome() {
        val activity = launch(InitialMosqueSelectionActivity::class.java)
        val spinner = activity.v<Spinner>(R.id.spinner)
        waitFor("the mosques") { spinner.count == 4 }
        assertEquals("Masjid Al-Noor", spinner.adapter.getItem(1).toString())
        activity.v<View>(R.id.save_button).performClick()
        waitFor("the message") { "Please Select any mosque" in texts(activity.window.decorView) }

        spinner.setSelection(2)
        activity.v<View>(R.id.save_button).performClick()
        assertEquals(Masjid("Masjid Ibrahim", "2"), app.preference.defaultMosqueId)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myMasjidShowsTodaysRowsNextPrayerAndSwitchesMosque() {
        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        val tabs = home.v<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        assertEquals(listOf("My Masjid", "Jummah", "Timings", "More"), (0 until tabs.tabCount).map { texts(tabs.getTabAt(it)!!.customView!!)[0] })
        val page = (home.v<ViewPager>(R.id.container).adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0).view!!
        val list = page.v<RecyclerView>(R.id.paryer_time_list)
        waitFor("today's rows") { list.childCount == 6 && page.v<TextView>(R.id.next_prayer_name).text.isNotEmpty() }
        assertEquals(listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), rows(list).map { it[0] })
        val next = page.v<TextView>(R.id.next_prayer_name).text.toString()
        // the next prayer is one of the rows, at its jama'ah time
        assertEquals(rows(list).first { it[0] == next }[2], page.v<TextView>(R.id.next_prayer_time).text.toString())
        val alNoor = rows(list)

        val spinner = page.v<Spinner>(R.id.prayer_head_spinner)
        waitFor("the mosques") { spinner.count == 4 && !PrayerTimeHandler.lock.isLocked }
        spinner.setSelection(2)
        waitFor("Masjid Ibrahim's rows") { !PrayerTimeHandler.lock.isLocked && rows(list).size == 6 && rows(list) != alNoor }
        assertEquals("Prayer times in Masjid Ibrahim", (spinner.getChildAt(0) as TextView).text)
        context.contentResolver.query(PrayerEntry.CONTENT_URI, null, "date = ? AND mmosque = ?", arrayOf(today(), "2"), "_id")!!.use { c ->
            c.moveToFirst()
            assertEquals(Utils.prayerTime(Utils.formatedStringToDate(c.getString(c.getColumnIndex("begins")))), rows(list)[0][1])
        }

        // the menu's settings item opens the mosque choice
        shadowOf(home).clickMenuItem(R.id.action_settings)
        assertEquals(MosqueSelectionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun jummahTimingsAndMoreTabs() {
        chooseDefault("1", "Masjid Al-Noor")
        val home = launch(HomeActivity::class.java)
        val pager = home.v<ViewPager>(R.id.container)
        fun page(i: Int) = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(i).view!!

        pager.currentItem = 1
        val jummah = page(1).v<RecyclerView>(R.id.paryer_time_list)
        waitFor("next Friday's times") { jummah.childCount == 3 }
        assertEquals(listOf("Masjid Al-Noor", "Masjid Ibrahim", "Masjid At-Taqwa").sorted(), rows(jummah).map { it[0] }.sorted())
        assertEquals(Utils.getNextFridayFormatedString(), page(1).v<TextView>(R.id.subheader).text.toString())

        pager.currentItem = 3
        val grid = page(3).v<RecyclerView>(R.id.paryer_time_list)
        waitFor("the grid") { grid.childCount == 9 }
        assertEquals("Events", rows(grid)[0][0])
        assertEquals("Masjid Info", rows(grid)[8][0])

        // Timings: a prayer on a chosen date opens SalaahViewActivity
        pager.currentItem = 2
        val salaah = home.v<Spinner>(R.id.spinner_two)
        waitFor("the prayers") { salaah.count == 7 && salaah.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        home.v<View>(R.id.date_selected).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        dialog.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Utils.getDDMMYYYY(day.time), home.v<TextView>(R.id.date_selected).text.toString())
        salaah.setSelection(3)
        waitFor("the choice") { home.v<TextView>(R.id.search_text).text.toString() == "Asr" }
        home.v<View>(R.id.view_salaah_times).performClick()
        val view = launch(SalaahViewActivity::class.java, shadowOf(home).nextStartedActivity)
        val list = view.v<RecyclerView>(R.id.paryer_time_list)
        waitFor("Asr at every mosque") { list.childCount == 3 }
        assertEquals("Asr", view.v<TextView>(R.id.header).text)
        assertTrue(view.v<TextView>(R.id.subheader).text.endsWith(Utils.getJummahTitleDate(day.time)))
    }

    @Test
    fun mosqueSelectionSavesAndReturns() {
        chooseDefault("1", "Masjid Al-Noor")
        val activity = launch(MosqueSelectionActivity::class.java)
        val spinner = activity.v<Spinner>(R.id.spinner)
        waitFor("the mosques") { spinner.count == 4 }
        spinner.setSelection(3)
        activity.v<View>(R.id.save_button).performClick()
        assertEquals("3", app.preference.defaultMosqueId.value)
        assertEquals("3", app.prayerTimeHandler.defMsjid.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun providerInsertsQueriesUpdatesAndDeletes() {
        val resolver = context.contentResolver
        fun row(date: String, mosque: String, prayer: String) = ContentValues().apply {
            put("date", date); put("mmosque", mosque); put("prayer", prayer)
        }
        assertEquals(3, resolver.bulkInsert(PrayerEntry.CONTENT_URI, arrayOf(row("2025-01-03", "1", "Fajr"), row("2025-01-03", "1", "Isha"), row("2025-01-03", "2", "Fajr"))))
        fun prayers(mosque: String) = resolver.query(PrayerEntry.CONTENT_URI, null, "date = ? AND mmosque = ?", arrayOf("2025-01-03", mosque), "_id")!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndex("prayer")) else null }.toList() }
        assertEquals(listOf("Fajr", "Isha"), prayers("1"))
        assertEquals(1, resolver.update(PrayerEntry.CONTENT_URI, ContentValues().apply { put("prayer", "Asr") }, "mmosque = ?", arrayOf("2")))
        assertEquals(listOf("Asr"), prayers("2"))
        assertEquals(1, resolver.delete(PrayerEntry.buildFlavorsUri(1), null, null))
        assertEquals(listOf("Isha"), prayers("1"))
        assertEquals(2, resolver.delete(PrayerEntry.CONTENT_URI, null, null))
    }

    @Test
    fun formatsNextPrayerAndNextFriday() {
        // each reader reads what its writer wrote
        val now = Date(System.currentTimeMillis() / 1000 * 1000)
        assertEquals(now, Utils.formatedStringToDate(Utils.formateDateTime(now)))
        assertEquals(Utils.getDateOnlyFormated(now), Utils.getDateOnlyFormated(Utils.formatedStringToDateOnly(Utils.getDateOnlyFormated(now))))
        assertEquals(Utils.getDateOnlyFormated(now), Utils.getFormatedStringToSendRemoteServer(now))

        // next Friday: today on a Friday, else within the coming six days
        val friday = Calendar.getInstance().apply { time = Utils.formatedStringToDateOnly(Utils.getNextFridayFormated()) }
        assertEquals(Calendar.FRIDAY, friday[Calendar.DAY_OF_WEEK])
        val days = (friday.timeInMillis - Utils.formatedStringToDateOnly(today()).time + 3_600_000) / 86_400_000
        assertTrue(days in 0..6)
        assertEquals(Utils.getNextFridayFormated(), Utils.getNextFridayFormatedStringToSendRemoteServer())

        // the next prayer: the first jama'ah still to come, its time left and its day
        val posted = mutableListOf<Any>()
        val listener = object {
            @Subscribe fun on(e: UpdateUIEvent) { posted += e.notification }
            @Subscribe fun on(e: FetchRequestEvent) { posted += e }
        }
        BusProvider.getInstance().register(listener)
        try {
            val handler = app.prayerTimeHandler.apply { defMsjid = Masjid("Masjid Al-Noor", "1") }
            fun at(minutes: Int) = Utils.formateDateTime(Date(now.time + minutes * 60_000L))
            fun row(prayer: String, jamaah: String?) = ContentValues().apply {
                put("date", today()); put("mmosque", "1"); put("prayer", prayer); put("jamaah", jamaah)
            }
            context.contentResolver.bulkInsert(PrayerEntry.CONTENT_URI, arrayOf(row("Asr", at(-30)), row("Sunrise", null), row("Isha", at(150)), row("Maghrib", at(90))))
            handler.setPrayers(context, now)
            val n = posted.single() as com.normetec.salahtimes.model.PrayerNotification
            assertEquals("Maghrib", n.nextPrayerName)
            assertEquals(Utils.prayerTime(Date(now.time + 90 * 60_000L)), n.nextPrayerTime)
            assertTrue(n.remaingTimeToPrayer, n.remaingTimeToPrayer.matches(Regex("01-(29-5\\d|30-00)")))
            assertEquals("Remaining time for Maghrib", n.remainingTimePrayerName)
            assertEquals(if (Utils.getDateOnlyFormated(Date(now.time + 90 * 60_000L)) == today()) "Today" else "Tomorrow", n.today_or_tomorrow)

            // all of a day's prayers past: the next day, whose rows are fetched first
            posted.clear()
            context.contentResolver.delete(PrayerEntry.CONTENT_URI, "prayer != ?", arrayOf("Asr"))
            handler.setPrayers(context, now)
            val fetch = posted.single() as FetchRequestEvent
            val tomorrow = Calendar.getInstance().apply { time = now; add(Calendar.DAY_OF_MONTH, 1) }
            assertEquals(Utils.getDateOnlyFormated(tomorrow.time), Utils.getDateOnlyFormated(fetch.date))
            // after a failed fetch no more requests
            posted.clear()
            handler.pauseForATime = true
            handler.setPrayers(context)
            assertEquals(emptyList<Any>(), posted)
        } finally {
            BusProvider.getInstance().unregister(listener)
        }
    }
}
