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
internal fun PdfBooksScreen() = Text("pdf_books")

@Composable
internal fun MonthlyPdfScreen(mainViewModel: MainViewModel) = Text("monthly_pdf")

internal fun maktabDirectoryContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("maktab_directory") }

internal fun eidInfoContent(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("eid_info") }

@Composable
internal fun QiblaScreen() = Text("qibla")

@Composable
internal fun AboutScreen() = Text("about")

@Composable
internal fun MosqueInfoScreen(mainViewModel: MainViewModel) = Text("mosque_info")

@Composable
internal fun PrayerFacilitiesScreen() = Text("prayer_facilities")

@Composable
internal fun UsefulLinksScreen() = Text("useful_links")

@Composable
internal fun MehrZakahScreen() = Text("mehr_zakah")

internal fun reportSalahContent(mainViewModel: MainViewModel): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { Text("report_salah") }
