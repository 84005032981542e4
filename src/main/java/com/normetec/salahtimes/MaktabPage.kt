/*
 * Builds the Maktab directory destination: the route lambda creates a MaktabPage, which shows the
 * in-app PDF viewer titled "Maktab Directory" and leaves through MaktabBackAction.
 */
package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Maktab page body — renders [InAppPdfViewer] with the Maktab PDF URL. */
internal class MaktabPage(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        InAppPdfViewer(
            apiUrl("https://pdf-library.example/pdfs/Maktab.pdf"),
            "Maktab Directory",
            MaktabBackAction(navController)
        )
    }
}

/**
 * A new page and back action are built each time this route's content composes; the scope and
 * entry are passed on but not used.
 */
internal fun maktabDirectoryContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> MaktabPage(navController)(this, entry) }
