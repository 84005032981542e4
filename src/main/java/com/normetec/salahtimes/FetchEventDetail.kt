/*
 * Fetches one event's full detail and posts it as the selected event, logging its speaker count
 * and flags; any thrown exception is only logged.
 */
package com.normetec.salahtimes

import android.util.Log

internal suspend fun MainViewModel.fetchEventDetailCoroutine(eventId: Int) {
    try {
        val response = Api.eventsService.getEventById(eventId)
        // A non-success status or a missing event returns quietly, leaving the earlier selection
        // unchanged.
        if (response.status != "success") return
        val full = response.data?.event ?: return
        _selectedEvent.postValue(full)
        Log.d("EventsDebug", "Fetched full detail for event $eventId: " +
            "speakers=${full.speakers?.size}, has_food=${full.has_food}, " +
            "has_parking=${full.has_parking}, languages=${full.languages}")
    } catch (e: Exception) {
        Log.e("EventsDebug", "Failed to fetch event detail for $eventId: ${e.message}")
    }
}
