/*
 * Acts as the Maktab PDF viewer's back callback, popping one navigation back-stack entry per call.
 */
package com.normetec.salahtimes

import androidx.navigation.NavHostController

/** PdfViewer "maktab back" handler — `navController.popBackStack()`. */
internal class MaktabBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
