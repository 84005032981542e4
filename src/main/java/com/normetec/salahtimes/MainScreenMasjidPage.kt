package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

/**
 * Masjid page body — renders [MyMasjidScreen] for the selected mosque.
 * The [SelectMosqueAction] is remembered per state so the selection
 * handler is stable across recompositions.
 */
internal class MainScreenMasjidPage(
    private val mainViewModel: MainViewModel,
    private val fontScale: Float,
    private val selectedMosqueId: MutableState<Int>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading the value here subscribes this page to selection changes, so a new id recomposes
        // it.
        val mosqueId = selectedMosqueId.value
        // The handler is keyed on the state object, so the same instance survives recompositions
        // until the state changes.
        val onMosqueSelected = remember(selectedMosqueId) { SelectMosqueAction(selectedMosqueId) }
        MyMasjidScreen(mainViewModel, mosqueId, fontScale, onMosqueSelected)
    }
}

/** The my_masjid route's content: the page, invoked with the route's scope and entry. */
internal fun myMasjidContent(mainViewModel: MainViewModel, fontScale: Float, selectedMosqueId: MutableState<Int>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    val page = MainScreenMasjidPage(mainViewModel, fontScale, selectedMosqueId)
    return { entry -> page(this, entry) }
}
