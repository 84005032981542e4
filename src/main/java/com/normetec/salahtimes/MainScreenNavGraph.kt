/*
 * Registers the app's navigation destinations on a NavGraphBuilder, mapping each string route to
 * the screen it shows. An instance is passed where a builder lambda is expected, so invoke runs
 * when the nav graph is built. Every screen that takes the view model receives the same
 * MainViewModel instance. Only the my_masjid screen gets the shared selectedMosqueId state. Event
 * selection passes through the view model: the events screen stores the tapped event, and
 * event_detail reads it back.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

class MainScreenNavGraph(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float,
    private val selectedMosqueId: MutableState<Int>,
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable(route = "my_masjid", content = myMasjidContent(mainViewModel, fontScale, selectedMosqueId))
        graph.composable(route = "upcoming", content = upcomingContent(mainViewModel, fontScale))
        graph.composable(route = "jummah", content = jummahContent(mainViewModel, fontScale))
        graph.composable(route = "find_prayer", content = findPrayerContent(mainViewModel, fontScale))
        graph.composable("more") {
            MoreScreen(navController, mainViewModel)
        }
        // The event is stored in the view model before navigating. The event_detail route carries
        // no argument and relies on finding that stored event.
        graph.composable("events") {
            EventsScreen(
                mainViewModel,
                onEventClick = { event: Event ->
                    mainViewModel.setSelectedEvent(event)
                    navController.navigate("event_detail")
                },
                onBack = { navController.popBackStack() }
            )
        }
        graph.composable("event_detail") {
            // observeAsState makes the detail screen recompose whenever the selected event changes
            // in the view model.
            val event = mainViewModel.getSelectedEvent().observeAsState().value
            // If no event has been selected, this destination draws nothing and shows an empty
            // screen with no back control.
            if (event != null) {
                EventDetailScreen(
                    event = event,
                    onBack = { navController.popBackStack() }
                )
            }
        }
        graph.composable("pdf_books") { PdfBooksScreen() }
        graph.composable("monthly_pdf") {
            MonthlyPdfScreen(mainViewModel = mainViewModel)
        }
        graph.composable("qibla") { QiblaScreen() }
        graph.composable("about") { AboutScreen() }
        graph.composable("mosque_info") { MosqueInfoScreen(mainViewModel = mainViewModel) }
        graph.composable("prayer_facilities") { PrayerFacilitiesScreen() }
        graph.composable("useful_links") { UsefulLinksScreen() }
        graph.composable("mehr_zakah") { MehrZakahScreen() }
        graph.composable(route = "report_salah", content = reportSalahContent(mainViewModel))
        graph.composable(route = "maktab_directory", content = maktabDirectoryContent(navController))
        graph.composable(route = "eid_info", content = eidInfoContent(navController))
    }
}
