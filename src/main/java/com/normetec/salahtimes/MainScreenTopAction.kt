package com.normetec.salahtimes

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/**
 * Navigation icon of the main top app bar.
 *
 * If [showBackArrow] is true we render a Back arrow that pops the nav back.
 * Otherwise it is a font-scale-cycle button: taps cycle [fontSizeLevel]
 * from 0..3 and wrap back to 0.
 */
internal class MainScreenTopAction(
    private val showBackArrow: Boolean,
    private val fontSizeLevel: MutableState<Int>,
    private val navController: NavHostController
) : @Composable () -> Unit {
    /**
     * showBackArrow is fixed per instance, so which button shows changes only when a new action is
     * built.
     */
    @Composable
    override fun invoke() {
        if (showBackArrow) {
            IconButton(onClick = { navController.popBackStack() }) {
                AppIcon(drawableRes = R.drawable.ic_back_arrow, contentDescription = "Back")
            }
        } else {
            // Keyed on the state object, so the click lambda is rebuilt only when a different
            // MutableState is passed.
            IconButton(
                onClick = remember(fontSizeLevel) { {
                    val next = fontSizeLevel.value + 1
                    // Levels run 0→1→2→3→0, and any value above 3 resets to 0 on the next tap.
                    fontSizeLevel.value = if (next > 3) 0 else next
                } }
            ) {
                // Any level outside 1..3, including 0, shows the normal icon.
                AppIcon(
                    drawableRes = when (fontSizeLevel.value) {
                        1 -> R.drawable.ic_font_large
                        2 -> R.drawable.ic_font_xlarge
                        3 -> R.drawable.ic_font_xxlarge
                        else -> R.drawable.ic_font_normal
                    },
                    contentDescription = "Text Size"
                )
            }
        }
    }
}
