package com.normetec.salahtimes.ui.theme

import androidx.compose.ui.graphics.Color

val NormetecPrimary = Color(0xFF196972)       // dark teal
/**
 * Same value as NormetecCard and NormetecTopBar; changing one does not update the others.
 */
val NormetecSurface = Color(0xFF0D4A50)

val NormetecAccent = Color(0xFF00BCD4)          // cyan
val NormetecBackground = Color(0xFF196972)      // same as primary
val NormetecCard =           Color(0xFF0D4A50)  // surface
val NormetecCardLight =      Color(0xFF1A5A62)  // slightly lighter card
val NormetecNavBar =         Color(0xFF0A3D42)  // darker teal for nav
val NormetecTopBar =         Color(0xFF0D4A50)  // top bar background
val NormetecTextPrimary =    Color.White
val NormetecTextSecondary =  Color(0xFFB0C4C4)
val NormetecHighlight = Color(0xFF0A9396)       // teal
val NormetecSuccess = Color(0xFF4CAF50)

/**
 * These feed DarkColorScheme, and the 40 variants below feed LightColorScheme.
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
