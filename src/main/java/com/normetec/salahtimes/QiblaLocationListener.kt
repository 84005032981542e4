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

    /**
     * Only the first fix is stored; any callback arriving once a location exists leaves the
     * location and Qibla direction unchanged.
     */
    override fun onLocationChanged(loc: Location) {
        if (userLocation.value == null) {
            userLocation.value = loc
            qiblaDirection.value = calculateQiblaDirection(loc.latitude, loc.longitude)
            isUsingDefaultLocation.value = false
            isLocating.value = false
        }
        // Updates are removed after every callback, and a failure to remove them is ignored.
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
    }

    override fun onProviderEnabled(p: String) {}
    override fun onProviderDisabled(p: String) {}
}
