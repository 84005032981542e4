package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Upcoming-Prayers page body — renders [UpcomingPrayersScreen]. */
internal class UpcomingPrayersPage(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // fontScale is captured at construction, so a changed scale reaches this screen only
        // through a new page instance.
        UpcomingPrayersScreen(mainViewModel, fontScale)
    }
}
