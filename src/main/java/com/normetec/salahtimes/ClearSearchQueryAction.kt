/*
 * Click callback that writes an empty string into the shared search query state through
 * setSearchQuery.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState

internal class ClearSearchQueryAction(private val searchQuery: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        clearQuery()
    }

    private fun clearQuery() {
        setSearchQuery(searchQuery, "")
    }
}
