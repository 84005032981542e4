/*
 * Refreshes Jummah times through the view model whenever the observed lifecycle resumes; every
 * other event is ignored.
 */
package com.normetec.salahtimes

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observer for lifecycle events
 */
internal class JummahScreenObserver(
    private val mainViewModel: MainViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_RESUME arrives on first display and on each return to the foreground.
        if (event == Lifecycle.Event.ON_RESUME) {
            mainViewModel.fetchJummahTimes()
        }
    }
}
