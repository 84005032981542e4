/*
 * Builds the Eid destination: the route lambda creates an EidPage, which shows the in-app PDF
 * viewer titled "Eid" and leaves through EidBackAction.
 */
package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Eid PDF page body — renders [InAppPdfViewer] with the Eid PDF URL. */
internal class EidPage(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        InAppPdfViewer(
            apiUrl("https://pdf-library.example/pdfs/Eid.pdf"),
            "Eid",
            EidBackAction(navController)
        )
    }
}

/**
 * A new page and back action are built each time this route's content composes; the scope and
 * entry are passed on but not used.
 */
internal fun eidInfoContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> EidPage(navController)(this, entry) }
