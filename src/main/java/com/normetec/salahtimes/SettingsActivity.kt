package com.normetec.salahtimes

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.normetec.salahtimes.ui.theme.NormetecSalaahTimesTheme

class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NormetecSalaahTimesTheme {
                // Back closes this activity, returning to whatever started it.
                SettingsScreen(onBackPressed = { finish() })
            }
        }
    }
}
