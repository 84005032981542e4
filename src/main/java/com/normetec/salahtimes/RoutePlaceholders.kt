package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Placeholders that show their route's name until the screen of each route is written.

internal fun findPrayerContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("find_prayer") }

