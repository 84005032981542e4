/*
 * Wraps FindPrayerScreen as a navigation destination body, passing on the shared view model and
 * font scale while ignoring the animation scope and back-stack entry.
 */
package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Find-Prayer page body — passes MainViewModel + fontScale. */
internal class FindPrayerPage(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FindPrayerScreen(mainViewModel, fontScale)
    }
}
