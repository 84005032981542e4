/*
 * Turns sensor events into a compass bearing in degrees and publishes a smoothed value to Compose
 * state. It uses rotation-vector events directly when enabled. Otherwise it runs accelerometer and
 * magnetometer events through lowPassFilter and derives the bearing from the shared gravity and
 * geomagnetic arrays. Accuracy changes for the magnetometer or rotation vector are published as
 * well.
 */
package com.normetec.salahtimes

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.MutableState

class QiblaSensorListener(
    private val useRotationVector: Boolean,
    private val gravity: FloatArray,
    private val geomagnetic: FloatArray,
    private var currentBearing: Float,
    private val compassBearing: MutableState<Float>,
    private val sensorAccuracy: MutableState<Int>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        // Without a rotation vector sensor, the bearing comes from filtered accelerometer and magnetometer readings
        val bearing: Double = if (useRotationVector && event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            val rotationMatrix = FloatArray(9)
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
            val orientation = FloatArray(3)
            SensorManager.getOrientation(rotationMatrix, orientation)
            Math.toDegrees(orientation[0].toDouble())
        } else when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> { lowPassFilter(event.values, gravity) }
            Sensor.TYPE_MAGNETIC_FIELD -> { lowPassFilter(event.values, geomagnetic) }
            else -> return
        }.let {
            val rotationMatrix = FloatArray(9)
            val inclinationMatrix = FloatArray(9)
            // The let ignores the filter's result and reads only the gravity and geomagnetic
            // arrays; if getRotationMatrix fails, the event produces no update.
            return@let if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(rotationMatrix, orientation)
                Math.toDegrees(orientation[0].toDouble())
            } else return
        }

        // getOrientation gives azimuth in −180..180, so −90 becomes 270, keeping the bearing in
        // 0..360.
        val finalBearing = bearing.toFloat().let { if (it < 0f) it + 360f else it }
        // currentBearing starts at the constructor value and carries each smoothed result to the
        // next event, with factor 0.15 passed to smoothAngle.
        currentBearing = smoothAngle(currentBearing, finalBearing, 0.15f)
        compassBearing.value = currentBearing
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Accelerometer accuracy is ignored, and a null sensor leaves the state unchanged.
        if (sensor?.type == Sensor.TYPE_MAGNETIC_FIELD || sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            sensorAccuracy.value = accuracy
        }
    }
}
