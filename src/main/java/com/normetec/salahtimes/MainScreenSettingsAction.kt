/*
 * Supplies a settings button for a top app bar's action row; tapping it runs the callback given at
 * construction.
 */
package com.normetec.salahtimes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Top app bar action: a gear-icon button that calls [onSettingsClicked]. */
internal class MainScreenSettingsAction(
    private val onSettingsClicked: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The row scope goes unused; the click handler passes straight through.
        IconButton(onClick = onSettingsClicked) {
            AppIcon(drawableRes = R.drawable.ic_settings, contentDescription = "Settings")
        }
    }
}
