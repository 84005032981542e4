/*
 * Draws one row per entry of prayerNames, each with the name and a switch bound to one of five
 * shared Boolean states. Each name is matched twice: once to read the current value and once in
 * the change handler to write it, so both when blocks must list the same names. A name outside the
 * five shows an off switch, and toggling it changes nothing.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ColumnScope.PrayerSwitchesCard(
    prayerNames: List<String>,
    fajrEnabled: MutableState<Boolean>,
    dhuhrEnabled: MutableState<Boolean>,
    asrEnabled: MutableState<Boolean>,
    maghribEnabled: MutableState<Boolean>,
    ishaEnabled: MutableState<Boolean>
) {
    // An empty list draws no rows. A repeated name draws extra rows bound to the same state.
    for (prayer in prayerNames) {
        // Matching is exact and case-sensitive, so "fajr" falls to else and reads as off.
        val isChecked = when (prayer) {
            "Fajr" -> fajrEnabled.value
            "Dhuhr" -> dhuhrEnabled.value
            "Asr" -> asrEnabled.value
            "Maghrib" -> maghribEnabled.value
            "Isha" -> ishaEnabled.value
            else -> false
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(prayer, color = Color.White)
            Switch(
                checked = isChecked,
                onCheckedChange = { checked ->
                    when (prayer) {
                        "Fajr" -> fajrEnabled.value = checked
                        "Dhuhr" -> dhuhrEnabled.value = checked
                        "Asr" -> asrEnabled.value = checked
                        "Maghrib" -> maghribEnabled.value = checked
                        "Isha" -> ishaEnabled.value = checked
                    }
                }
            )
        }
    }
}
