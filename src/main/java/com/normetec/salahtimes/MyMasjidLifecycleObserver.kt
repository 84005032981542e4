/*
 * Refreshes the next prayer and the timetable for the selected mosque each time the observed
 * lifecycle resumes; every other lifecycle event is ignored.
 */
package com.normetec.salahtimes

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import java.util.Date

internal class MyMasjidLifecycleObserver(
    private val mainViewModel: MainViewModel,
    private val selectedMosqueId: MutableState<Int>
) : LifecycleEventObserver {
    override fun onStateChanged(
        lifecycleOwner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // -1 means no mosque has been selected yet
        if (event == Lifecycle.Event.ON_RESUME && selectedMosqueId.value != -1) {
            mainViewModel.updateNextPrayer(selectedMosqueId.value)
            // When the view model holds no selected date, a new Date() for the current moment is
            // used instead.
            mainViewModel.fetchTimetable(
                selectedMosqueId.value,
                mainViewModel.selectedDate.value ?: Date()
            )
        }
    }
}
