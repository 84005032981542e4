/*
 * Fills a grid of six prayer cells with two times each, the start time and the jamaat time, and
 * leaves the jamaat slot empty for Sunrise or when no usable jamaat time is given. Like the
 * single-time provider, it overrides the base provider's layout, countdown and label values and
 * its two grid hooks. populateGrid clears all backgrounds and then highlights the cell matching
 * nextPrayerName.
 */
package com.normetec.salahtimes

import android.widget.RemoteViews

/**
 * V2 widget showing both beginning times and jamaat times.
 */
class PrayerTimeWidgetProviderV2 : BasePrayerWidgetProvider() {

    override val useStartTimeForCountdown: Boolean = false
    override val layoutResId: Int = R.layout.prayer_widget_layout_v2
    override val countdownAction: String = "com.normetec.salahtimes.ACTION_COUNTDOWN_UPDATE_V2"
    /**
     * Differs from the single-time provider's 9999 and action string.
     */
    override val countdownRequestCode: Int = 9998
    override val timeTypeLabel: String = "Begin + Jamaat"

    /**
     * Grid cells for V2 - includes both start time and jamaat time views.
     */
    private data class PrayerGridCell(
        val abbrev: String,
        val containerId: Int,
        val labelId: Int,
        val startTimeId: Int,    // Beginning time
        val jamaatTimeId: Int    // Jamaat time
    )

    /**
     * Same prayer-name keys as the single-time provider, but each cell also carries a jamaat view
     * id.
     */
    private val prayerGrid = mapOf(
        "Fajr" to PrayerGridCell("Fajr", R.id.widget_fajr_container, R.id.widget_fajr_label, R.id.widget_fajr_time, R.id.widget_fajr_jamat),
        "Sunrise" to PrayerGridCell("Sunr", R.id.widget_sunrise_container, R.id.widget_sunrise_label, R.id.widget_sunrise_time, R.id.widget_sunrise_jamat),
        "Dhuhr" to PrayerGridCell("Dhur", R.id.widget_dhuhr_container, R.id.widget_dhuhr_label, R.id.widget_dhuhr_time, R.id.widget_dhuhr_jamat),
        "Asr" to PrayerGridCell("Asr", R.id.widget_asr_container, R.id.widget_asr_label, R.id.widget_asr_time, R.id.widget_asr_jamat),
        "Maghrib" to PrayerGridCell("Magh", R.id.widget_maghrib_container, R.id.widget_maghrib_label, R.id.widget_maghrib_time, R.id.widget_maghrib_jamat),
        "Isha" to PrayerGridCell("Isha", R.id.widget_isha_container, R.id.widget_isha_label, R.id.widget_isha_time, R.id.widget_isha_jamat)
    )

    /**
     * Cells whose prayer is missing from the list get no text set in this call; the background
     * reset still applies to all six.
     */
    override fun populateGrid(views: RemoteViews, prayers: List<PrayerTime>, nextPrayerName: String?) {
        // Reset all containers
        prayerGrid.forEach { (_, cell) ->
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }

        // Populate both start and jamaat times
        prayers.forEach { prayer ->
            val cell = prayerGrid[prayer.prayerName] ?: return@forEach
            views.setTextViewText(cell.labelId, cell.abbrev)

            // Show start time (beginning)
            views.setTextViewText(cell.startTimeId, formatTime24(prayer.startTime))

            // Show jamaat time, or empty for Sunrise
            val jamaatDisplay = if (prayer.prayerName == "Sunrise") {
                ""  // Sunrise has no jamaat time
            } else {
                // Unlike the single-time provider, there is no fallback to start time: jamaatTime
                // "-" or null yields an empty slot, and only a real value is formatted.
                prayer.jamaatTime.takeUnless { it.isNullOrBlank() || it == "-" }
                    ?.let { formatTime24(it) }
                    ?: ""
            }
            views.setTextViewText(cell.jamaatTimeId, jamaatDisplay)

            // Highlight next prayer
            if (prayer.prayerName == nextPrayerName) {
                // Only the cell whose key equals nextPrayerName gets the border.
                views.setInt(cell.containerId, "setBackgroundResource", R.drawable.widget_highlight_border)
            }
        }
    }

    override fun clearGrid(views: RemoteViews) {
        prayerGrid.forEach { (_, cell) ->
            views.setTextViewText(cell.labelId, cell.abbrev)
            views.setTextViewText(cell.startTimeId, "--:--")
            // Empty rather than --:-- so a cleared cell shows one placeholder.
            views.setTextViewText(cell.jamaatTimeId, "")
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }
    }
}
