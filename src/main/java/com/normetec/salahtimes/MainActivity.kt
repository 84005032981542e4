/*
 * Decides at launch whether to show a mosque picker or go straight to prayer times for a mosque
 * stored in the "app_prefs" shared preferences under "favorite_mosque_id". MainActivity reads that
 * key on create. When it holds anything other than -1, the activity forwards the id as the
 * "MOSQUE_ID" extra and finishes, so the picker is never composed. Otherwise MosqueSelectionScreen
 * observes the view model's mosque list, loading flag and error message as LiveData, keeps the
 * chosen mosque in local Compose state, and hands its id back through a callback. The activity's
 * callback writes the id with saveFavoriteMosque before opening prayer times, which makes the next
 * launch skip the picker.
 */
package com.normetec.salahtimes

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.normetec.salahtimes.ui.theme.NormetecSalaahTimesTheme

/**
 * The launcher: with a favourite mosque saved it opens PrayerTimesActivity at once; otherwise it
 * shows MosqueSelectionScreen, and Confirm saves the choice before opening it.
 */
class MainActivity : ComponentActivity() {
    /**
     * The factory is given the Application to build the view model, and viewModels keeps one
     * instance across configuration changes. The screen is passed this instance rather than
     * creating its own through its default argument.
     */
    private val mainViewModel: MainViewModel by viewModels { MainViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is the default when nothing has been saved, so a mosque whose id is -1 could never be
        // remembered as a favourite.
        val favoriteId = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("favorite_mosque_id", -1)
        if (favoriteId != -1) {
            // The return skips setContent, so no UI is composed for an activity that is about to
            // finish.
            openPrayerTimes(favoriteId)
            return
        }
        setContent {
            NormetecSalaahTimesTheme {
                // This callback runs only from the Confirm button with a non-null selection.
                // Saving comes first so the id is stored before this activity finishes.
                MosqueSelectionScreen(mainViewModel) { mosqueId ->
                    saveFavoriteMosque(this, mosqueId)
                    openPrayerTimes(mosqueId)
                }
            }
        }
    }

    private fun openPrayerTimes(mosqueId: Int) {
        startActivity(Intent(this, PrayerTimesActivity::class.java).putExtra("MOSQUE_ID", mosqueId))
        // finish removes this launcher from the back stack, so Back from prayer times does not
        // return to the picker.
        finish()
    }
}

// Normetec Brand Colors
val NormetecTeal = Color(0xFF196972)
val NormetecAccent = Color(0xFF0A9396)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MosqueSelectionScreen(
    model: MainViewModel = viewModel(),
    onMosqueSelected: (Int) -> Unit
) {
    // observeAsState yields the empty list until the LiveData first emits, and orEmpty also turns
    // a null emission into an empty list.
    val mosques = model.allMosques.observeAsState(listOf()).value.orEmpty()
    // Starting at true shows the spinner on the first frame instead of an empty dropdown before
    // the view model reports its state.
    val isLoading by model.isLoading.observeAsState(initial = true)
    val errorMessage by model.mainErrorMessage.observeAsState()
    // Both values are held only with remember, so the open menu and the selection are lost if the
    // activity is recreated, for example on rotation.
    var expanded by remember { mutableStateOf(false) }
    var selectedMosque by remember { mutableStateOf<Mosque?>(null) }
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(0.5f))

        Image(
            painter = painterResource(id = R.mipmap.ic_launcher_foreground),
            contentDescription = "App Logo",
            modifier = Modifier
                .size(120.dp)
                .padding(bottom = 16.dp)
        )

        Text(
            text = "Select Your Mosque",
            modifier = Modifier.padding(bottom = 16.dp),
            color = NormetecAccent,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Text(
            text = "Please choose your local or preferred mosque from the list below to get started.",
            modifier = Modifier.padding(bottom = 32.dp),
            color = Color.Gray,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // The branches are checked in order. The spinner shows only while loading with no mosques
        // yet, so a reload that still has mosques keeps the dropdown. Any error replaces the
        // dropdown even when mosques exist. For example, isLoading true with three mosques and no
        // error reaches the dropdown.
        if (isLoading && mosques.isEmpty()) {
            CircularProgressIndicator(color = Color.White)
        } else if (errorMessage != null) {
            Text(
                text = errorMessage!!,
                color = Color.White,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        } else {
            // Tapping the anchor toggles expanded; picking an item or dismissing the menu sets it
            // back to false.
            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = { expanded = !expanded },
            ) {
                // Read-only with an empty onValueChange, the field only shows the selection or the
                // prompt. menuAnchor ties the menu's position to it.
                OutlinedTextField(
                    value = selectedMosque?.name ?: "Select a Mosque",
                    onValueChange = {},
                    readOnly = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth(),
                    label = { Text("Mosque") },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = NormetecAccent,
                        unfocusedBorderColor = Color.Gray,
                        focusedLabelColor = NormetecAccent,
                        unfocusedLabelColor = Color.Gray
                    )
                )

                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    // Each item stores the whole Mosque in selectedMosque, but the check mark
                    // compares by id, so two entries sharing an id would both show it.
                    mosques.forEach { mosque ->
                        DropdownMenuItem(
                            text = { Text(mosque.name, color = Color.Unspecified) },
                            onClick = {
                                selectedMosque = mosque
                                expanded = false
                            },
                            trailingIcon = {
                                if (selectedMosque?.id == mosque.id) {
                                    Icon(Icons.Default.Check, contentDescription = "Selected", tint = NormetecAccent)
                                }
                            }
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(32.dp))
        // enabled blocks taps until a mosque is chosen, and the let also guards the callback, so
        // onMosqueSelected only receives the id of a selected mosque.
        Button(
            onClick = { selectedMosque?.let { onMosqueSelected(it.id) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = selectedMosque != null,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = NormetecAccent,
                disabledContainerColor = Color(0xFF0D4A50)
            )
        ) {
            Box(modifier = Modifier.padding(vertical = 4.dp)) {
                Text("Confirm Mosque", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Weight 1 here against 0.5 above splits the leftover height two to one, pushing the
        // content upward and the footer to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // Branding and Disclaimer at Bottom
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = "Disclaimer: Prayer times are provided by the respective mosques. We are not responsible for any inaccuracies. For corrections, please contact:",
                color = Color.Gray,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = "info@studio.example",
                color = Color(0xFF58A6FF),
                fontSize = 12.sp,
                modifier = Modifier.clickable {
                    // ACTION_SENDTO with a mailto URI targets only apps that handle email. When
                    // none is installed, startActivity throws ActivityNotFoundException, which is
                    // caught to show a toast instead.
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:info@studio.example")
                    }
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
                    }
                }
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "App developed by ",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                Text(
                    text = "Example Studio",
                    color = Color(0xFF58A6FF),
                    fontSize = 12.sp,
                    modifier = Modifier.clickable {
                        // The URI goes to whichever app handles ACTION_VIEW for it.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example"))
                        context.startActivity(intent)
                    }
                )
            }
        }
    }
}

/**
 * Writes the key that MainActivity.onCreate reads, so the file name and key must match those used
 * there. apply updates the in-memory preferences at once and writes to disk in the background, so
 * the caller does not wait on storage.
 */
fun saveFavoriteMosque(context: Context, mosqueId: Int) {
    val prefs: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    editor.putInt("favorite_mosque_id", mosqueId)
    editor.apply()
}
