/*
 * Effect disposal that unregisters the qibla sensor listener from the sensor manager for every
 * sensor it was registered on.
 */
package com.normetec.salahtimes

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

internal class SensorUnregisterEffect(
    private val sensorManager: SensorManager,
    private val listener: QiblaSensorListener
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager.unregisterListener(listener)
    }
}
