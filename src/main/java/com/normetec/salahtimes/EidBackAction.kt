/*
 * Acts as the Eid PDF viewer's back callback, popping one navigation back-stack entry per call.
 */
package com.normetec.salahtimes

import androidx.navigation.NavHostController

/** PdfViewer "eid back" handler — `navController.popBackStack()`. */
internal class EidBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
