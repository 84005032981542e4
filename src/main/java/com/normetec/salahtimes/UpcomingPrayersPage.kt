package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Upcoming-Prayers page body — renders [UpcomingPrayersScreen]. */
internal class UpcomingPrayersPage(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // fontScale is captured at construction, so a changed scale reaches this screen only
        // through a new page instance.
        UpcomingPrayersScreen(mainViewModel, fontScale)
    }
}

/** The upcoming route's content: the page, invoked with the route's scope and entry. */
internal fun upcomingContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    val page = UpcomingPrayersPage(mainViewModel, fontScale)
    return { entry -> page(this, entry) }
}
