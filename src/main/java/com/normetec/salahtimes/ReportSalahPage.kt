/*
 * Wraps ReportSalahScreen as a navigation destination body, passing only the shared view model;
 * the animation scope and back-stack entry go unused.
 */
package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Report-Salah page body — renders [ReportSalahScreen]. */
internal class ReportSalahPage(
    private val mainViewModel: MainViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReportSalahScreen(mainViewModel)
    }
}
