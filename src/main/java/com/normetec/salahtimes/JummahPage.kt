package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Jummah page body — renders [JummahScreen]. */
internal class JummahPage(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // fontScale is fixed per instance, so a changed scale needs a newly constructed page.
        JummahScreen(mainViewModel, fontScale)
    }
}

/** The jummah route's content: the page, invoked with the route's scope and entry. */
internal fun jummahContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    val page = JummahPage(mainViewModel, fontScale)
    return { entry -> page(this, entry) }
}
