package com.normetec.salahtimes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Placeholders that show their route's name until the screen of each route is written.

internal fun myMasjidContent(mainViewModel: MainViewModel, fontScale: Float, selectedMosqueId: MutableState<Int>): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("my_masjid") }

internal fun upcomingContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("upcoming") }

internal fun jummahContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("jummah") }

internal fun findPrayerContent(mainViewModel: MainViewModel, fontScale: Float): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("find_prayer") }

@Composable
internal fun EventsScreen(mainViewModel: MainViewModel, onEventClick: (Event) -> Unit, onBack: () -> Unit) = Text("events")

@Composable
internal fun EventDetailScreen(event: Event, onBack: () -> Unit) = Text("event_detail")

@Composable
internal fun PdfBooksScreen() = Text("pdf_books")

@Composable
internal fun MonthlyPdfScreen(mainViewModel: MainViewModel) = Text("monthly_pdf")

internal fun maktabDirectoryContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("maktab_directory") }

internal fun eidInfoContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("eid_info") }
