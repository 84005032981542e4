/*
 * Draws a Qibla compass whose dial angle is the Qibla bearing minus the device heading, both held
 * in Compose state. One effect asks for location permission. Once permission is granted, it
 * registers a location listener with each enabled provider and hands it the location, bearing and
 * status states. A second effect registers a sensor listener on the rotation-vector sensor, or on
 * the accelerometer and magnetometer when that is absent, and hands it the heading and accuracy
 * states.
 */
package com.normetec.salahtimes

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.normetec.salahtimes.ui.activity.QiblaActivity
import kotlin.math.roundToInt

// Used until the device gives a location: Dewsbury, where the app's mosques are.
private const val DEFAULT_LATITUDE = 53.6908
private const val DEFAULT_LONGITUDE = -1.6297

/**
 * The Qibla compass: the dial turns with the device's heading so its arrow points to Makkah from
 * the device location (or the default one until a fix arrives).
 */
@Composable
internal fun QiblaScreen() {
    val context = LocalContext.current
    val locationManager = remember { context.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    val sensorManager = remember { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    val userLocation = remember { mutableStateOf<Location?>(null) }
    // Starts from the default coordinates, so the dial has a bearing to show before any fix
    // arrives.
    val qiblaDirection = remember { mutableStateOf(calculateQiblaDirection(DEFAULT_LATITUDE, DEFAULT_LONGITUDE)) }
    val isUsingDefaultLocation = remember { mutableStateOf(true) }
    val isLocating = remember { mutableStateOf(false) }
    val compassBearing = remember { mutableStateOf(0f) }
    val sensorAccuracy = remember { mutableStateOf(SensorManager.SENSOR_STATUS_UNRELIABLE) }
    val hasPermission = remember {
        // Read once when first composed; after that only the launcher's result below changes it.
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }
    val locationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { hasPermission.value = it }

    // Keyed on the permission flag. While the flag is false this launches the request; a grant
    // sets the flag, which restarts the effect down the granted branch.
    LaunchedEffect(hasPermission.value) {
        if (!hasPermission.value) {
            QiblaPermissionRequest(locationPermissionLauncher)()
        } else {
            isLocating.value = true
            val listener = QiblaLocationListener(locationManager, userLocation, qiblaDirection, isUsingDefaultLocation, isLocating)
            // getProviders(true) lists only enabled providers. The same listener is registered
            // with each, at most every 5000 ms and after at least 10 m of movement.
            for (provider in locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 5000L, 10f, listener)
            }
        }
    }

    DisposableEffect(sensorManager) {
        val rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // The boolean tells the listener whether the rotation-vector sensor exists. The listener
        // starts from the current bearing, and the two arrays have the three values of an
        // accelerometer or magnetometer reading.
        val listener = QiblaSensorListener(rotationVector != null, FloatArray(3), FloatArray(3), compassBearing.value, compassBearing, sensorAccuracy)
        // Without a rotation vector, listOfNotNull drops a missing accelerometer or magnetometer,
        // so a device with only one of them still registers that one.
        val sensors = if (rotationVector != null) listOf(rotationVector)
            else listOfNotNull(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
        sensors.forEach { sensorManager.registerListener(listener, it, SensorManager.SENSOR_DELAY_UI) }
        // With no sensor registered there is nothing to undo on disposal; otherwise
        // SensorUnregisterEffect gets the manager and listener.
        if (sensors.isEmpty()) EmptyDisposableEffectResult() else SensorUnregisterEffect(sensorManager, listener)
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Qibla: ${qiblaDirection.value.roundToInt()}°", color = Color.White, fontSize = 24.sp)
        Text("Heading: ${compassBearing.value.roundToInt()}°", color = Color.Gray, fontSize = 14.sp)
        // With Qibla 120° and heading 90° the canvas turns 30° clockwise; facing the Qibla gives
        // 0°.
        Canvas(modifier = Modifier.size(280.dp).rotate(qiblaDirection.value - compassBearing.value), onDraw = QiblaCompassDrawer)
        Text(
            when {
                // isLocating is checked first, so the default-location message waits until the
                // search ends.
                isLocating.value -> "Finding your location…"
                isUsingDefaultLocation.value -> "Using default location"
                else -> "Using your location"
            },
            color = Color.Gray,
            fontSize = 14.sp
        )
    }
}

/**
 * QiblaActivity.calculation()'s rule: the initial great-circle bearing from (lat, lon) to Makkah,
 * in (0, 360]; due north comes out as 360.
 */
fun calculateQiblaDirection(lat: Double, lon: Double): Float =
    QiblaActivity.qiblaDirection(lat, lon).toFloat()

/** Moves each value of output a quarter of the way toward input, in place. */
fun lowPassFilter(input: FloatArray, output: FloatArray) {
    // Exponential smoothing: output 0 with input 8 gives 2, then 3.5 on a second call with the
    // same input. input needs at least as many values as output.
    for (i in output.indices) output[i] += 0.25f * (input[i] - output[i])
}

/** Moves current toward target by factor along the shorter way round; the result is in [0, 360). */
fun smoothAngle(current: Float, target: Float, factor: Float): Float {
    var delta = target - current
    // Wraps the difference into [-180, 180] so the move takes the shorter arc: current 350 and
    // target 10 give -340, then 20.
    if (delta > 180f) delta -= 360f else if (delta < -180f) delta += 360f
    // Adding 360 before % keeps a negative sum positive: current 5, target 355 and factor 1 give
    // (5 - 10 + 360) % 360 = 355.
    return (current + delta * factor + 360f) % 360f
}
