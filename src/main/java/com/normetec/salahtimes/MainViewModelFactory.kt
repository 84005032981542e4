/*
 * Builds MainViewModel instances for ViewModelProvider, passing in the Application that the
 * factory holds.
 */
package com.normetec.salahtimes

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for the MainViewModel to handle the Application dependency.
 */
class MainViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when modelClass is MainViewModel or a supertype of it, so the cast below
        // holds.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MainViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
