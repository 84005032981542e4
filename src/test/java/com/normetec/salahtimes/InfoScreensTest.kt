/*
 * Robolectric tests of the informational screens opened from PrayerTimesActivity's More tab, each
 * run on an activity that setUp builds with favourite mosque 1 and StandIn running. Screens that
 * start other apps are checked through the intents the shadow activity records. The Qibla screen
 * is fed by hand through shadow sensors, a shadow location manager and a permission result
 * delivered to the activity. After each delivery settle runs the main looper and pushes Compose
 * state so the screen shows it. QiblaRulesTest checks the bearing, filter and smoothing functions
 * directly, without an activity, and its bearings match those the screen test expects.
 */
package com.normetec.salahtimes

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** Issue 7: Qibla, About, Mosque info, Useful links, Prayer facilities, Mehr & Zakah. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var controller: ActivityController<PrayerTimesActivity>? = null
    /**
     * Valid only between setUp and tearDown, which set and close the controller.
     */
    private val activity get() = controller!!.get()

    @Before
    fun setUp() {
        StandIn.start()
        // commit stores the favourite synchronously, before the activity below is built.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("favorite_mosque_id", 1).commit()
        controller = Robolectric.buildActivity(PrayerTimesActivity::class.java).setup()
    }

    @After
    fun tearDown() = controller!!.close()

    private fun open(label: String) {
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText(label).performClick()
    }

    /**
     * Substring matching lets a short phrase match a longer line, such as a status sentence.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Runs what the device delivered on the main looper and applies its state writes: after an
     *  earlier test in this JVM, Compose's own apply-notification loop no longer runs. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Without this, state written while the looper ran could stay unseen by composition, and
        // the waits for text would time out.
        Snapshot.sendApplyNotifications()
    }

    private fun assertViewStarted(url: String) {
        // nextStartedActivity returns the latest start and removes it, so each check sees the
        // start from the tap just before it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    private fun location(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        // A GPS fix at the given coordinates, stamped with the current time.
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    @Test
    fun qiblaAsksPermissionThenShowsBearingForDeviceLocationAndTurnsWithSensors() {
        val sensorManager = activity.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        // Registered before the screen opens, so the screen finds both sensors when it starts
        // listening.
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)
        val locationManager = activity.getSystemService(LocationManager::class.java)

        // without permission the screen asks for it and uses the default location meanwhile
        open("Qibla")
        waitForText("Using default location")
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Granting in the shadow application does not call back into the activity, so the result
        // is delivered by hand next.
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        // A zero-filled array reports every permission granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        settle()
        waitForText("Finding your location")
        shadowOf(locationManager).simulateLocation(location(51.5074, -0.1278)) // London
        settle()
        waitForText("Using your location")
        // London's bearing, about 118.98 degrees in QiblaRulesTest, rounds to 119.
        compose.onNodeWithText("Qibla: 119°").assertExists()

        // lying flat, magnetic north to the device's left: it faces east; the heading eases there
        repeat(60) {
            // Sixty pairs are sent because the heading eases only part of the way toward each
            // reading; the last ones bring it to 90.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(-30f, 0f, -40f)).build())
        }
        settle()
        waitForText("Heading: 90°")

        compose.onNodeWithContentDescription("Back").performClick()
        // With permission already granted, reopening the screen goes straight to finding the
        // location.
        compose.onNodeWithText("Qibla").performClick()
        waitForText("Finding your location")
        shadowOf(locationManager).simulateLocation(location(-6.2088, 106.8456)) // Jakarta
        settle()
        // Jakarta's bearing, about 295.16 degrees, rounds to 295.
        waitForText("Qibla: 295°")
    }

    @Test
    fun aboutShowsItsTextsAndStartsContactAndWebsite() {
        open("About")
        compose.onNodeWithText("About & Disclaimer").assertExists()
        compose.onNodeWithText("Version 26.1 - Feb 2026").assertExists()
        // Tapping the address starts an email to it.
        compose.onNodeWithText("contact@prayer-portal.example").performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@prayer-portal.example", mail.dataString)
        compose.onNodeWithText("Prayer Portal").performClick()
        assertViewStarted("https://prayer-portal.example")
        compose.onNodeWithText("Rate us on Google Play").performClick()
        assertViewStarted("https://play.google.com/store/apps/details?id=com.normetec.salahtimes&hl=en_GB")
    }

    @Test
    fun mosqueInfoListsMosquesAndTapExpandsThenFolds() {
        open("Mosque Info")
        waitForText("Masjid At-Taqwa")
        // the favourite's name is the top bar's title too: its card is the clickable one
        compose.onNode(hasText("Masjid Al-Noor") and hasClickAction()).assertExists()
        // Folded cards show no phone line.
        compose.onNodeWithText("Phone: 01632 960202").assertDoesNotExist()
        compose.onNodeWithText("Masjid Ibrahim").performClick()
        compose.onNodeWithText("Address: 4 Track Road, Batley").assertExists()
        compose.onNodeWithText("Phone: 01632 960202").assertExists()
        // All three detail lines appear once the card is expanded.
        compose.onNodeWithText("Radio frequency: 454.4125 MHz").assertExists()
        // A second tap on the same card folds it again.
        compose.onNodeWithText("Masjid Ibrahim").performClick()
        compose.onNodeWithText("Phone: 01632 960202").assertDoesNotExist()
    }

    @Test
    fun usefulLinksListsGroupedLinksAndOpensThem() {
        open("Useful Links")
        // The links load asynchronously, so the test waits before asserting.
        waitForText("Quran.com")
        compose.onNodeWithText("Learning › Quran").assertExists()
        compose.onNode(hasText("Quran.com", substring = true)).performClick()
        assertViewStarted("https://quran.com")
        val list = compose.onNode(hasScrollAction())
        // The list is lazy, so Met Office is scrolled into composition before its bounds are read.
        list.performScrollToNode(hasText("Met Office", substring = true))
        // within a category the data's display order wins over the id order
        val metOffice = compose.onNode(hasText("Met Office", substring = true)).fetchSemanticsNode().boundsInRoot.top
        val kirklees = compose.onNode(hasText("Kirklees Council", substring = true)).fetchSemanticsNode().boundsInRoot.top
        // A smaller top is higher on screen, so Met Office must come first.
        assertTrue(metOffice < kirklees)
        list.performScrollToNode(hasText("View Dewsbury Salah Times"))
        compose.onNodeWithText("View Dewsbury Salah Times").performClick()
        assertViewStarted("http://www.zakariamasjid.org.uk/index.php?p=salaat")
        list.performScrollToNode(hasText("View Masajid in England"))
        compose.onNodeWithText("View Masajid in England").performClick()
        assertViewStarted("https://masajid.example/england")
    }

    @Test
    fun prayerFacilitiesButtonsOpenTheirPlaces() {
        open("Prayer Facilities")
        waitForText("Woolley Edge Services (M1)")
        // View Services appears once per facility; the index follows screen order, so 0 is the
        // first.
        compose.onAllNodesWithText("View Services")[0].performClick()
        assertViewStarted("https://maps.example/?q=Woolley+Edge+Services")
        compose.onNodeWithText("Hospitals").assertExists()
        // Index 2 is the third View Services button, the one under Hospitals.
        compose.onAllNodesWithText("View Services")[2].performClick()
        assertViewStarted("https://hospital.example/dewsbury/faith-centre")
        compose.onNodeWithText("View Women's Prayer Facilities").performClick()
        assertViewStarted("https://sisters-prayer.example/map")
    }

    @Test
    fun mehrZakahLoadsNisabPageWithSpinnerUntilLoaded() {
        compose.onNodeWithText("More").performClick()
        // Idling before the clock stops lets the More screen settle first.
        compose.waitForIdle()
        compose.mainClock.autoAdvance = false // the spinner turns for ever
        compose.onNodeWithText("Mehr & Zakah").performClick()
        // With the clock stopped, one second of frame time is advanced by hand so the screen
        // composes while the spinner keeps turning.
        compose.mainClock.advanceTimeBy(1_000)
        val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        compose.onNode(spinner).assertExists()
        // The page sits in an Android WebView among the activity's views, found by searching from
        // the decor view.
        val webView = findWebView(activity.window.decorView)!!
        assertEquals("http://community.example/mn.php", shadowOf(webView).lastLoadedUrl)
        // Robolectric's WebView loads nothing, so the end of the load is signalled by calling the
        // client's onPageFinished directly.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        settle()
        // One more frame lets composition drop the spinner after the state change.
        compose.mainClock.advanceTimeByFrame()
        compose.onNode(spinner).assertDoesNotExist()
    }

    /**
     * Depth-first over the view tree, returning the first WebView found or null.
     */
    private fun findWebView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }
}

/** The Qibla rules: bearing, low-pass filter, angle smoothing across 0/360. */
class QiblaRulesTest {
    @Test
    fun bearingToMakkah() {
        // Results are Float, compared as Double within a hundredth of a degree.
        assertEquals(118.98, calculateQiblaDirection(51.5074, -0.1278).toDouble(), 0.01) // London
        assertEquals(295.16, calculateQiblaDirection(-6.2088, 106.8456).toDouble(), 0.01) // Jakarta
        // due north is 360, not 0; due south is 180
        assertEquals(360.0, calculateQiblaDirection(0.0, 39.82611).toDouble(), 1e-6)
        assertEquals(180.0, calculateQiblaDirection(60.0, 39.82611).toDouble(), 1e-6)
    }

    @Test
    fun lowPassFilterMovesOutputInPlace() {
        val output = floatArrayOf(0f, 4f, -4f)
        lowPassFilter(floatArrayOf(4f, 4f, 4f), output)
        // Each output moves a quarter of the way to its input, in place: 0 toward 4 becomes 1, 4
        // stays 4, -4 toward 4 becomes -2.
        assertEquals(listOf(1f, 4f, -2f), output.toList())
    }

    @Test
    fun smoothAngleTakesTheShorterWayAcrossZero() {
        // From 350 toward 10 the short way is +20 across zero; 0.15 of it gives 353.
        assertEquals(353f, smoothAngle(350f, 10f, 0.15f), 1e-3f)
        // From 10 toward 350 the short way is -20; 0.15 of it gives 7.
        assertEquals(7f, smoothAngle(10f, 350f, 0.15f), 1e-3f)
        // From 1 toward 300 the short way is -61; 1 - 9.15 = -8.15, which wraps to 351.85.
        assertEquals(351.85f, smoothAngle(1f, 300f, 0.15f), 1e-3f)
        // No wrap here: half of the 90-degree gap added to 10 gives 55.
        assertEquals(55f, smoothAngle(10f, 100f, 0.5f), 1e-3f)
    }
}
