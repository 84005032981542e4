/*
 * Hosts the app's main shell: a scaffold whose top bar, bottom tab bar and NavHost all follow one
 * NavController. The mosque id and the font-size level live here as remembered state. The id
 * drives the view model's first data load. The scale derived from the level is built into the nav
 * graph, which is rebuilt when the scale changes. The current route, read from the back stack,
 * decides which tab is highlighted and whether the top bar's left slot is told the screen is off
 * the tabs. AppIcon is a small helper that draws drawable resources without a tint.
 */
package com.normetec.salahtimes

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.normetec.salahtimes.ui.theme.NormetecBackground
import com.normetec.salahtimes.ui.theme.NormetecNavBar
import com.normetec.salahtimes.ui.theme.NormetecTopBar

/** The bottom tabs: route, label and icon. */
private val mainTabs = listOf(
    Triple("my_masjid", "My Masjid", Icons.Filled.Home),
    Triple("upcoming", "Upcoming", Icons.Filled.Schedule),
    Triple("jummah", "Jummah", Icons.Filled.DateRange),
    Triple("find_prayer", "Find Prayer", Icons.Filled.Search),
    Triple("more", "More", Icons.Filled.MoreHoriz)
)

/**
 * The main screen: a top bar (font-size cycle or back arrow, the mosque's name, the gear), the
 * bottom tabs and the NavHost that MainScreenNavGraph builds. An initialMosqueId of -1 falls back
 * to the saved favourite.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(initialMosqueId: Int, onNavigateToSettings: () -> Unit, mainViewModel: MainViewModel) {
    val context = LocalContext.current
    val navController = rememberNavController()
    // The initial id is read only on the first composition, because remember has no key, so a
    // later initialMosqueId is ignored. When the id is -1 the favourite from preferences is used.
    // A missing favourite also yields -1, which leaves the view model unloaded.
    val selectedMosqueId = remember {
        mutableStateOf(
            if (initialMosqueId != -1) initialMosqueId
            else context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("favorite_mosque_id", -1)
        )
    }
    // Each level adds 15% to the text scale: level 0 gives 1.0 and level 2 gives 1.3.
    val fontSizeLevel = remember { mutableStateOf(0) }
    val fontScale = 1f + 0.15f * fontSizeLevel.value
    val mosqueName = mainViewModel.mosqueName.observeAsState().value
    // This is null until the NavHost has set a destination. A null route matches no tab, so then
    // no tab is selected and the top action is told the screen is off the tabs.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // The effect restarts whenever the id state changes, so picking another mosque reloads the
    // view model. The -1 check skips loading when there is no mosque.
    LaunchedEffect(selectedMosqueId.value) {
        if (selectedMosqueId.value != -1) mainViewModel.initializeData(selectedMosqueId.value)
    }
    // The graph captures fontScale, so it is rebuilt only when the scale changes.
    val navGraph = remember(fontScale) { MainScreenNavGraph(mainViewModel, fontScale, selectedMosqueId, navController) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(mosqueName ?: "Salah Times") },
                // The pieces are classes, so they are invoked inside the slots.
                navigationIcon = { MainScreenTopAction(mainTabs.none { it.first == currentRoute }, fontSizeLevel, navController)() },
                actions = { MainScreenSettingsAction(onNavigateToSettings)(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = NormetecTopBar, titleContentColor = Color.White)
            )
        },
        bottomBar = {
            NavigationBar(containerColor = NormetecNavBar) {
                mainTabs.forEach { (route, label, icon) ->
                    NavigationBarItem(
                        selected = currentRoute == route,
                        onClick = {
                            navController.navigate(route) {
                                // Popping back to the home tab leaves the back stack as home plus
                                // the chosen tab. launchSingleTop stops a second tap on the
                                // current tab from pushing another copy of it.
                                popUpTo("my_masjid")
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(label) }
                    )
                }
            }
        },
        containerColor = NormetecBackground
    ) { padding ->
        NavHost(navController, startDestination = "my_masjid", modifier = Modifier.padding(padding), builder = navGraph)
    }
}

/** A drawable resource shown as an icon in its own colours. */
@Composable
fun AppIcon(@DrawableRes drawableRes: Int, contentDescription: String?) {
    // Color.Unspecified turns off the icon tint, which would otherwise paint the content colour
    // over the drawable.
    Icon(painter = painterResource(drawableRes), contentDescription = contentDescription, tint = Color.Unspecified)
}
