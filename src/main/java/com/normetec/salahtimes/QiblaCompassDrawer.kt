/*
 * Paints a fixed compass face on a canvas: a dark disc, 36 ticks, four cardinal dots, an arrow
 * toward the top, and a small hub. Each angle is measured clockwise from the top, using x = sin
 * and y = minus cos, so 0° points up and 90° points right.
 */
package com.normetec.salahtimes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.normetec.salahtimes.ui.theme.NormetecAccent
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import kotlin.math.cos
import kotlin.math.sin

internal object QiblaCompassDrawer : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val center = Offset(canvas.size.width / 2, canvas.size.height / 2)
        // The radius comes from the width alone; the height only places the centre.
        val radius = canvas.size.width / 2
        
        canvas.drawCircle(color = Color(0xFF0A3D42), radius = radius, center = center)
        
        for (i in 0 until 36) {
            val angle = i * 10
            val angleRad = Math.toRadians(angle.toDouble())
            // Every ninth tick, i = 0, 9, 18 and 27, falls at 0°, 90°, 180° and 270° and is longer
            // and thicker; tick 0 at the top is red.
            val isMajor = i % 9 == 0
            val tickInnerRadius = if (isMajor) radius - 28f else radius - 18f
            canvas.drawLine(
                color = when { i == 0 -> Color.Red; isMajor -> Color.White; else -> Color.Gray.copy(alpha = 0.4f) },
                start = Offset(
                    center.x + sin(angleRad).toFloat() * (radius - 8f),
                    center.y - cos(angleRad).toFloat() * (radius - 8f)
                ),
                end = Offset(
                    center.x + sin(angleRad).toFloat() * tickInnerRadius,
                    center.y - cos(angleRad).toFloat() * tickInnerRadius
                ),
                strokeWidth = if (isMajor) 3f else 1.5f
            )
        }

        for (angle in listOf(0, 90, 180, 270)) {
            val angleRad = Math.toRadians(angle.toDouble())
            // The dots sit 38 px in from the rim, just past the 28 px inner end of the major
            // ticks.
            val dotDistance = radius - 38f
            canvas.drawCircle(
                color = if (angle == 0) Color.Red else Color.Gray,
                radius = 6f,
                center = Offset(
                    center.x + sin(angleRad).toFloat() * dotDistance,
                    center.y - cos(angleRad).toFloat() * dotDistance
                )
            )
        }

        val kaabaDirection = Path().apply {
            // The tip is 55 px below the circle's top, and the wings end 25 px above the centre
            // with the notch 45 px above it, so the arrow points to the canvas top.
            moveTo(center.x, center.y - radius + 55f)
            lineTo(center.x - 18f, center.y - 25f)
            lineTo(center.x, center.y - 45f)
            lineTo(center.x + 18f, center.y - 25f)
            close()
        }
        canvas.drawPath(path = kaabaDirection, color = NormetecAccent, style = Fill)
        canvas.drawCircle(color = Color(0xFF0A3D42), radius = 12f, center = center)
        canvas.drawCircle(color = NormetecAccent, radius = 5f, center = center)
    }
}
