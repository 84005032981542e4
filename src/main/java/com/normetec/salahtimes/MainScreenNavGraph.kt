package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

/**
 * Implements the NavGraphBuilder function type so an instance can be passed wherever a nav graph
 * builder lambda is expected.
 */
class MainScreenNavGraph(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float,
    private val selectedMosqueId: MutableState<Int>,
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        navHost.composable(route = "my_masjid", content = myMasjidContent(mainViewModel, fontScale, selectedMosqueId))
        navHost.composable(route = "upcoming", content = upcomingContent(mainViewModel, fontScale))
        navHost.composable(route = "jummah", content = jummahContent(mainViewModel, fontScale))
        navHost.composable(route = "find_prayer", content = findPrayerContent(mainViewModel, fontScale))
        navHost.composable("more") {
            MoreScreen(navController, mainViewModel)
        }
        // The route strings registered here must match the strings passed to navigate(), or
        // navigation fails at runtime.
        navHost.composable("events") {
            EventsScreen(
                mainViewModel,
                onEventClick = { event: Event ->
                    mainViewModel.setSelectedEvent(event)
                    navController.navigate("event_detail")
                },
                onBack = { navController.popBackStack() }
            )
        }
        // The event is read from shared view-model state rather than from route arguments.
        navHost.composable("event_detail") {
            val event = mainViewModel.getSelectedEvent().observeAsState().value
            // While no event is selected, this destination shows nothing instead of failing.
            if (event != null) {
                EventDetailScreen(
                    event = event,
                    onBack = { navController.popBackStack() }
                )
            }
        }
        navHost.composable("pdf_books") { PdfBooksScreen() }
        navHost.composable("monthly_pdf") {
            MonthlyPdfScreen(mainViewModel = mainViewModel)
        }
        navHost.composable("qibla") { QiblaScreen() }
        navHost.composable("about") { AboutScreen() }
        navHost.composable("mosque_info") { MosqueInfoScreen(mainViewModel = mainViewModel) }
        navHost.composable("prayer_facilities") { PrayerFacilitiesScreen() }
        navHost.composable("useful_links") { UsefulLinksScreen() }
        navHost.composable("mehr_zakah") { MehrZakahScreen() }
        navHost.composable(route = "report_salah", content = reportSalahContent(mainViewModel))
        navHost.composable(route = "maktab_directory", content = maktabDirectoryContent(navController))
        navHost.composable(route = "eid_info", content = eidInfoContent(navController))
    }
}
