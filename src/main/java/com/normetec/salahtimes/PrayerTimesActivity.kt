/*
 * Shows the Compose MainScreen inside the app theme. It passes on a mosque id from the launching
 * intent and a callback that opens SettingsActivity.
 */
package com.normetec.salahtimes

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.normetec.salahtimes.ui.theme.NormetecSalaahTimesTheme

class PrayerTimesActivity : ComponentActivity() {

    /**
     * The factory receives the application, and the model is scoped to this activity.
     */
    private val mainViewModel: MainViewModel by viewModels {
        MainViewModelFactory(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is -1 when the intent carries no MOSQUE_ID extra.
        val initialMosqueId = intent.getIntExtra("MOSQUE_ID", -1)
        setContent {
            NormetecSalaahTimesTheme {
                MainScreen(
                    initialMosqueId = initialMosqueId,
                    onNavigateToSettings = {
                        startActivity(Intent(this, SettingsActivity::class.java))
                    },
                    mainViewModel = mainViewModel
                )
            }
        }
    }
}
