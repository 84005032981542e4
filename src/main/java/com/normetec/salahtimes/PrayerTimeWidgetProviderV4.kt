/*
 * Shows only the next prayer's begin and jamaat times in two text fields instead of a grid. The
 * countdown is set not to use the start time, and the label reads "Next Prayer".
 */
package com.normetec.salahtimes

import android.widget.RemoteViews

class PrayerTimeWidgetProviderV4 : BasePrayerWidgetProvider() {

    override val layoutResId = R.layout.prayer_widget_layout_v4
    override val countdownAction = "com.normetec.salahtimes.ACTION_COUNTDOWN_UPDATE_V4"
    override val countdownRequestCode = 9996
    override val timeTypeLabel = "Next Prayer"
    override val useStartTimeForCountdown = false

    override fun populateGrid(views: RemoteViews, prayers: List<PrayerTime>, nextPrayerName: String?) {
        // Both a null name and a name that is not in the list lead to the "--:--" placeholders
        // below.
        val nextPrayer = nextPrayerName?.let { name ->
            prayers.find { it.prayerName == name }
        }

        if (nextPrayer != null) {
            views.setTextViewText(R.id.widget_v4_begin_time, formatTime24(nextPrayer.startTime))
            val jamaat = nextPrayer.jamaatTime
            // A blank value or "-" means no jamaat time, so "-" shows "--:--".
            val jamaatTime = if (!jamaat.isNullOrBlank() && jamaat != "-") {
                formatTime24(jamaat)
            } else {
                "--:--"
            }
            views.setTextViewText(R.id.widget_v4_jamah_time, jamaatTime)
        } else {
            views.setTextViewText(R.id.widget_v4_begin_time, "--:--")
            views.setTextViewText(R.id.widget_v4_jamah_time, "--:--")
        }
    }

    override fun clearGrid(views: RemoteViews) {
        views.setTextViewText(R.id.widget_v4_begin_time, "--:--")
        views.setTextViewText(R.id.widget_v4_jamah_time, "--:--")
    }
}
