/*
 * Builds the app's Material theme from one dark colour scheme mapped onto the Normetec palette and
 * wraps any composable content in it. The scheme sets white for each on-colour it defines.
 */
package com.normetec.salahtimes.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles left unset fall back to darkColorScheme defaults; surfaceVariant takes the lighter card
 * shade.
 */
private val NormetecColorScheme = darkColorScheme(
    primary = NormetecPrimary,
    onPrimary = Color.White,
    secondary = NormetecAccent,
    onSecondary = Color.White,
    tertiary = NormetecHighlight,
    onTertiary = Color.White,
    background = NormetecBackground,
    onBackground = Color.White,
    surface = NormetecCard,
    onSurface = Color.White,
    surfaceVariant = NormetecCardLight

)

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

@Composable
fun NormetecSalaahTimesTheme(

    // Not applied; the custom Normetec scheme is always used
    darkTheme: Boolean = true,
    dynamicColor: Boolean = false,

    content: @Composable() () -> Unit
) {

    // The Typography passed here is the one from Type.kt, which only overrides bodyLarge.
    MaterialTheme(
        colorScheme = NormetecColorScheme,
        typography = Typography,
        content = content
    )
}
