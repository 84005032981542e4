/*
 * Drives the launcher flow and the main screen's navigation with Robolectric and a Compose test
 * rule. Each test builds its activities through launch, which records their controllers so
 * tearDown can close them. StandIn is started before each test and again after it, so a test that
 * stops it does not leave the next one without it. The favourite mosque lives in the "app_prefs"
 * shared preferences, which tests either seed before launching or read back after a pick. Started
 * activities never run on their own: tests read the next started intent from the shadow and launch
 * it themselves when the next screen matters.
 */
package com.normetec.salahtimes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * createEmptyComposeRule launches nothing itself, so each test opens its activity through
     * launch and the rule finds whatever Compose content that activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter rather than a stored value, so every use calls getSharedPreferences again. The key
     * names match the ones MainActivity and PrayerTimesActivity are checked against.
     */
    private val prefs get() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @Before
    fun startStandIn() = StandIn.start()

    /**
     * Controllers of every activity this test built; tearDown closes each one so no activity
     * outlives its test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * The controller is added to started before setup runs, so tearDown closes it even if setup
     * throws. setup drives create, start, postCreate, resume and visible in one call.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    @After
    fun tearDown() {
        started.forEach { it.close() }
        // Restarts StandIn after every test, so a test that called StandIn.stop() does not leave
        // the next one with it down.
        StandIn.start()
    }

    /**
     * Polls for up to 10 seconds until at least one merged node has exactly this text. waitUntil
     * throws on timeout, which fails the test.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** A bottom tab (the screens may show the same words). */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    @Test
    fun firstStartPicksMosqueThenOpensMainScreen() {
        val activity = launch(MainActivity::class.java)
        // The button and the mosque list arrive asynchronously, so the test waits for each text
        // before clicking it.
        waitForText("Select a Mosque")
        compose.onNodeWithText("Select a Mosque").performClick()
        waitForText("Masjid Al-Noor")
        compose.onNodeWithText("Masjid Al-Noor").performClick()
        compose.onNodeWithText("Confirm Mosque").performClick()

        // Confirming saves the chosen id, 1 for Masjid Al-Noor in this data, and starts
        // PrayerTimesActivity with the same id as the MOSQUE_ID extra.
        assertEquals(1, prefs.getInt("favorite_mosque_id", -1))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PrayerTimesActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("MOSQUE_ID", -1))

        // Launching the recorded intent by hand checks that the main screen opens on the My Masjid
        // tab.
        launch(PrayerTimesActivity::class.java, next)
        tab("My Masjid").assertIsSelected()
    }

    @Test
    fun contactEmailWithoutAnEmailAppSaysSo() {
        val activity = launch(MainActivity::class.java)
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // That is the case in which the email link must show the toast.
        shadowOf(activity.application).checkActivities(true)
        compose.onNodeWithText("info@studio.example").performClick()
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedFavouriteGoesStraightToMainScreen() {
        // commit() writes synchronously, so the favourite is stored before MainActivity's creation
        // reads it.
        prefs.edit().putInt("favorite_mosque_id", 2).commit()
        val activity = launch(MainActivity::class.java)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PrayerTimesActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("MOSQUE_ID", -1))
        // With a favourite saved, MainActivity forwards to PrayerTimesActivity with that id and
        // finishes itself without showing the picker.
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun standInDownWithNoCacheShowsError() {
        // With StandIn stopped before the first launch, the mosque fetch fails and the connection
        // error text must appear.
        StandIn.stop()
        launch(MainActivity::class.java)
        waitForText("Oops! We couldn't connect. Please check your internet connection and try again.")
    }

    @Test
    fun tabsGearAndFontButton() {
        prefs.edit().putInt("favorite_mosque_id", 1).commit()
        // no extra: the saved favourite is used
        val activity = launch(PrayerTimesActivity::class.java)
        // Each bottom tab is clicked in turn and must be the selected one afterwards. My Masjid
        // comes last, so the screen ends on its starting tab.
        for (tab in listOf("Upcoming", "Jummah", "Find Prayer", "More", "My Masjid")) {
            tab(tab).performClick()
            tab(tab).assertIsSelected()
        }
        // More lists the other routes; each opens its route, with a back arrow off the tabs
        tab("More").performClick()
        // About opens as a route off the tabs. Back returns to the More list, whose Eid Info entry
        // must then exist again.
        compose.onNodeWithText("About").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Eid Info").assertExists()
        // The gear starts SettingsActivity as a separate activity, which is read from the shadow
        // rather than run.
        compose.onNodeWithContentDescription("Settings").performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // on a tab the top bar holds the font-size button, which cycles through four levels
        repeat(4) { compose.onNodeWithContentDescription("Text Size").performClick() }
        // Runs pending main-looper work so the four size changes settle before the test ends;
        // nothing further is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
