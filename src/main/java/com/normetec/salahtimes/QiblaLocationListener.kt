/*
 * Receives location fixes and, on the first one, stores it, computes the qibla bearing from its
 * latitude and longitude, and clears the default-location and locating flags held in shared
 * Compose state. It then asks the location manager to stop sending updates.
 */
package com.normetec.salahtimes

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.compose.runtime.MutableState

class QiblaLocationListener(
    private val locationManager: LocationManager,
    private val userLocation: MutableState<Location?>,
    private val qiblaDirection: MutableState<Float>,
    private val isUsingDefaultLocation: MutableState<Boolean>,
    private val isLocating: MutableState<Boolean>
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // Only the first fix is used; any callback that arrives before removal takes effect
        // changes nothing.
        if (userLocation.value == null) {
            userLocation.value = location
            qiblaDirection.value = calculateQiblaDirection(location.latitude, location.longitude)
            isUsingDefaultLocation.value = false
            isLocating.value = false
        }
        // Removal runs on every callback, and any exception it throws is swallowed.
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
    }

    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
