/*
 * Hosts a settings screen for choosing a favourite mosque, per-prayer notifications, a begin or
 * jama'ah time basis and a reminder offset in minutes. Values load once from the app_prefs
 * preferences into Compose state and are changed in memory by the child items. On Done they are
 * all written back, notifications are rescheduled on an IO coroutine, the prayer times screen is
 * started with the chosen mosque id, and this screen closes. The activity supplies only the view
 * model and uses finish as the back action; SettingsCard and SegmentedControl are reusable layout
 * pieces.
 */
package com.normetec.salahtimes

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.normetec.salahtimes.ui.theme.NormetecBackground
import com.normetec.salahtimes.ui.theme.NormetecCard
import com.normetec.salahtimes.ui.theme.NormetecSalaahTimesTheme
import com.normetec.salahtimes.ui.theme.NormetecTopBar
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsActivity : ComponentActivity() {
    /**
     * The view model is created lazily on first access, through the factory, with the application,
     * and is scoped to this activity.
     */
    private val mainViewModel: MainViewModel by viewModels { MainViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NormetecSalaahTimesTheme {
                SettingsScreen(model = mainViewModel, onBackPressed = { finish() })
            }
        }
    }
}

/**
 * Edits stay in local state until Done is tapped; the back arrow calls onBackPressed directly, so
 * it leaves without saving.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    model: MainViewModel = viewModel(),
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // Remembered so recompositions reuse one IO scope; nothing here cancels it.
    val coroutineScope = remember { CoroutineScope(Dispatchers.IO) }
    val scheduler = remember { NotificationScheduler(context) }

    // The list is empty until the LiveData emits, and orEmpty also turns a null value into an
    // empty list.
    val allMosques = model.allMosques.observeAsState(initial = emptyList()).value.orEmpty()

    // States for all settings
    val selectedMosqueId = remember { mutableStateOf(sharedPreferences.getInt("favorite_mosque_id", -1)) }
    // Each remember reads its preference only on first composition, so changes made to the file
    // while this screen is open are not picked up; every prayer defaults to off.
    val fajrEnabled = remember { mutableStateOf(sharedPreferences.getBoolean("fajr_enabled", false)) }
    val dhuhrEnabled = remember { mutableStateOf(sharedPreferences.getBoolean("dhuhr_enabled", false)) }
    val asrEnabled = remember { mutableStateOf(sharedPreferences.getBoolean("asr_enabled", false)) }
    val maghribEnabled = remember { mutableStateOf(sharedPreferences.getBoolean("maghrib_enabled", false)) }
    val ishaEnabled = remember { mutableStateOf(sharedPreferences.getBoolean("isha_enabled", false)) }
    // getString can return null, so "Begin" serves both as the default and as the null fallback.
    var notificationType by remember { mutableStateOf(sharedPreferences.getString("notification_type", "Begin") ?: "Begin") }
    // The default of 10 is one of reminderOptions.
    val reminderTime = remember { mutableStateOf(sharedPreferences.getInt("reminder_time", 10)) }

    // The order matches the five prayer states passed beside it to PrayerSwitchesCard.
    val prayerNames = listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha")
    val reminderOptions = listOf(0, 5, 10, 15, 20)

    // The steps run in order: save, schedule, open the prayer times screen, close.
    fun saveAllSettingsAndRestart() {
        // 1. Save all settings to SharedPreferences
        val editor = sharedPreferences.edit()
        // If no mosque was ever chosen, -1 is written back, the same value used as the read
        // default.
        editor.putInt("favorite_mosque_id", selectedMosqueId.value)
        editor.putBoolean("fajr_enabled", fajrEnabled.value)
        editor.putBoolean("dhuhr_enabled", dhuhrEnabled.value)
        editor.putBoolean("asr_enabled", asrEnabled.value)
        editor.putBoolean("maghrib_enabled", maghribEnabled.value)
        editor.putBoolean("isha_enabled", ishaEnabled.value)
        editor.putString("notification_type", notificationType)
        editor.putInt("reminder_time", reminderTime.value)
        // apply() updates the in-memory preferences at once, so readers of app_prefs in this
        // process see the new values before the disk write finishes.
        editor.apply() // apply() saves in the background

        // 2. Schedule all alarms based on the new settings
        coroutineScope.launch {
            // Not tied to the screen, so the scheduling outlives the finished activity.
            scheduler.scheduleNotifications()
        }

        // 3. Restart the PrayerTimesActivity to update the UI
        val intent = Intent(context, PrayerTimesActivity::class.java).apply {
            // CLEAR_TOP removes any activities above an existing prayer times instance in the
            // task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The id may be -1 when no mosque is selected.
            putExtra("MOSQUE_ID", selectedMosqueId.value)
        }
        context.startActivity(intent)

        // 4. Go back
        onBackPressed()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings", color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBackPressed) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                actions = {
                    // "Done" button that saves everything at once
                    Button(onClick = { saveAllSettingsAndRestart() }) {
                        Text("Done")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = NormetecTopBar)
            )
        },
        containerColor = NormetecBackground
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // rememberUpdatedState gives the item a State that always holds the latest mosque
                // list; the item writes the selection straight into selectedMosqueId.
                FavoriteMosqueItem(rememberUpdatedState(allMosques), selectedMosqueId)
            }
            item {
                SettingsCard(title = "Customise your notifications") {
                    PrayerSwitchesCard(prayerNames, fajrEnabled, dhuhrEnabled, asrEnabled, maghribEnabled, ishaEnabled)
                }
            }
            item {
                // The list order sets the button order, and the chosen string itself is what gets
                // saved.
                val notificationTypes = listOf("Begin", "Jama'ah")
                SettingsCard(title = "Time Adjustment (Minutes)") {
                    // Assigning the delegated var updates the state, so the control recomposes
                    // with the new highlight.
                    SegmentedControl(notificationTypes, notificationType) { notificationType = it }
                    Spacer(Modifier.height(8.dp))
                    ReminderTimeItem(reminderTime, reminderOptions)
                }
            }
        }
    }
}

@Composable
fun SettingsCard(title: String, footer: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = NormetecCard)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Divider(color = Color(0xFF0A3D42))
            content()
            // The footer text is drawn only when it is not null.
            footer?.let {
                Text(it, color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

@Composable
fun SegmentedControl(items: List<String>, selectedItem: String, onItemSelected: (String) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        // Each button gets equal weight, and a button is highlighted only if its text equals
        // selectedItem exactly, so a stored value not in items highlights none.
        items.forEach { item ->
            Button(
                onClick = { onItemSelected(item) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = if (item == selectedItem) Color(0xFF0A9396) else Color.DarkGray, contentColor = Color.White)
            ) {
                // The label appends " Time", for example "Jama'ah Time".
                Text("$item Time")
            }
        }
    }
}
