package com.normetec.salahtimes

import androidx.compose.ui.graphics.Color
import com.normetec.salahtimes.ui.theme.NormetecAccent
import com.normetec.salahtimes.ui.theme.NormetecCard
import com.normetec.salahtimes.ui.theme.NormetecNavBar
import com.normetec.salahtimes.ui.theme.NormetecTextPrimary
import com.normetec.salahtimes.ui.theme.NormetecTextSecondary

// Colours the screens name, on the theme's palette where it has them.
val CardBackground = NormetecCard
val CardBackgroundDarker = NormetecNavBar
val AccentCyan = NormetecAccent
val AccentYellow = Color(0xFFFFC107)
val EventsGold = Color(0xFFD4AF37)
val EventsCardBackground = NormetecCard
val EventsTextPrimary = NormetecTextPrimary
val EventsTextSecondary = NormetecTextSecondary
