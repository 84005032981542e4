package com.normetec.salahtimes

import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.YearMonth

/**
 * PDF books, the Eid / Maktab viewer and the monthly timetable, reached through More.
 * Android's PdfRenderer and PdfDocument are native and do not run under Robolectric: the viewer's
 * render step fails (its error shows) and PdfDocument refuses to start a page, so these tests
 * check everything up to those calls.
 */
@RunWith(RobolectricTestRunner::class)
class PdfScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var controller: ActivityController<PrayerTimesActivity>? = null
    private val applier = applyStateWrites()

    @Before
    fun setUp() {
        StandIn.start()
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("favorite_mosque_id", 1).commit()
    }

    @After
    fun tearDown() {
        controller?.close()
        applier.dispose()
        StandIn.start()
    }

    private fun openMore() {
        controller = Robolectric.buildActivity(PrayerTimesActivity::class.java).setup()
        compose.onNodeWithText("More").performClick()
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitForText(text)
        compose.onNodeWithText(text).performClick()
    }

    private fun back() {
        controller!!.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    /** The file the viewer downloaded into the cache, before handing it to PdfRenderer. */
    private fun viewerDownload() = context.cacheDir.listFiles { f -> f.name.startsWith("pdf_view_") }!!.single()

    @Test
    fun pdfBooksWalkCategoriesToDocumentsAndBackUp() {
        openMore()
        click("PDF Books")
        click("Islamic Studies")
        waitForText("Fiqh")
        compose.onNodeWithText("Seerah").assertExists()
        compose.onNodeWithText("Community").assertDoesNotExist()
        click("Fiqh")
        waitForText("Salah & Wudu") // "Salah &amp; Wudu" from the PDF manager
        compose.onNodeWithText("Seerah in Brief").assertDoesNotExist()
        back()
        waitForText("Seerah")
        back()
        waitForText("Community")
    }

    @Test
    fun documentOpensInViewerAndDownloadGoesToDownloads() {
        openMore()
        click("PDF Books")
        click("Community")
        click("Eid")
        click("Download")
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("http://127.0.0.1:${StandIn.PORT}/pdfmanager/uploads/eid.pdf", request.uri.toString())
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/Download/eid.pdf"))
        assertEquals("Downloading eid.pdf", ShadowToast.getTextOfLatestToast())

        click("Open")
        waitForText("Failed to load PDF", substring = true)
        compose.onNodeWithText("Eid Salah Guide").assertExists() // the viewer's title
        assertArrayEquals(File("stubs/files/eid.pdf").readBytes(), viewerDownload().readBytes())
    }

    @Test
    fun eidViewerShowsTitleAndProgressThenDownloadsItsPdf() {
        openMore()
        waitForText("Eid Info")
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Eid Info").performClick()
        // frame by frame until the viewer first shows: its first frame has the progress
        compose.waitUntil(10_000) {
            compose.mainClock.advanceTimeByFrame()
            compose.onAllNodes(hasText("Eid")).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Downloading... 0%").assertExists()
        compose.mainClock.autoAdvance = true
        waitForText("Failed to load PDF", substring = true)
        assertArrayEquals(File("stubs/files/eid.pdf").readBytes(), viewerDownload().readBytes())
    }

    @Test
    fun maktabViewerWithStandInStoppedShowsError() {
        openMore()
        StandIn.stop()
        click("Maktab Directory")
        waitForText("Failed to load PDF: Failed to connect", substring = true)
        compose.onNodeWithText("Maktab Directory").assertExists()
    }

    @Test
    fun monthlyViewShowsEveryDayPdfReachesGeneratorEmptyMonthSaysSo() {
        val year = YearMonth.now().year
        openMore()
        click("Monthly Timetable")
        click("Select Mosque")
        click("Masjid Ibrahim")
        click("Feb")
        click("View")
        // 1 February: Fajr begins 05:56, jama'ah 07:15 (stubs/data.txt, mosque 2)
        waitForText("05:56")
        waitForText("07:15")
        val lastDay = YearMonth.of(year, 2).lengthOfMonth().toString()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(lastDay))
        waitForText("05:03")

        // PdfDocument is native: under Robolectric startPage throws, so the generator returns
        // null after the month was fetched ("No timetable data available" otherwise).
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PDF"))
        compose.onNodeWithText("PDF").performClick()
        // the generator's coroutine resumes on the main looper, which reading the toast doesn't run
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Failed to generate PDF", ShadowToast.getTextOfLatestToast())

        repeat(3) { compose.onNodeWithContentDescription("Previous Year").performClick() }
        click("Jan")
        click("View")
        waitForText("No timetable data available for January ${year - 3}.")
    }

    @Test
    fun categoryStackAndMonthFormatting() {
        val stack = mutableStateOf<List<PdfCategory>>(emptyList())
        val current = mutableStateOf<PdfCategory?>(null)
        val showingPdfs = mutableStateOf(false)
        fun category(id: Int, subs: List<PdfCategory>?) = PdfCategory(id, "c$id", null, null, null, null, null, subs)
        val leaf = category(3, emptyList())
        val parent = category(1, listOf(leaf))
        PdfBooksScreenNavigateToCategory(stack, current, showingPdfs, parent)
        assertEquals(listOf(parent), stack.value)
        assertEquals(parent to false, current.value to showingPdfs.value)
        PdfBooksScreenNavigateToCategory(stack, current, showingPdfs, leaf)
        assertEquals(listOf(parent, leaf), stack.value)
        assertEquals(leaf to true, current.value to showingPdfs.value)
        PdfBooksScreenNavigateToCategory(stack, current, showingPdfs, category(7, null))
        assertEquals(true, showingPdfs.value) // no subcategories at all: its documents

        assertEquals("February 2026", formatMonthDisplay("2026-02"))
        assertEquals("December 1999", formatMonthDisplay("1999-12"))
        assertEquals("Ramadan", formatMonthDisplay("Ramadan")) // unparsable: shown as given
    }
}
