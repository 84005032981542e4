/*
 * A no-argument callable that asks for fine location permission through a launcher that returns a
 * Boolean grant result.
 */
package com.normetec.salahtimes

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class QiblaPermissionRequest(
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
