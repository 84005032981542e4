/*
 * Fills a grid of six cells (the daily prayers plus Sunrise) with one time each: the jamaat time
 * where one is given, otherwise the start time. The base provider's hooks are overridden here, and
 * the cell map links each prayer name to its view ids.
 */
package com.normetec.salahtimes

import android.widget.RemoteViews

/**
 * Widget provider showing jamaat times, falling back to start times.
 */
class PrayerTimeWidgetProvider : BasePrayerWidgetProvider() {

    override val useStartTimeForCountdown: Boolean = false
    override val layoutResId: Int = R.layout.prayer_widget_layout
    override val countdownAction: String = "com.normetec.salahtimes.ACTION_COUNTDOWN_UPDATE"
    /**
     * Request code and action differ from the V2 provider's 9998 and _V2 action.
     */
    override val countdownRequestCode: Int = 9999
    override val timeTypeLabel: String = "Jamaat"

    private data class PrayerGridCell(
        val abbrev: String,
        val containerId: Int,
        val labelId: Int,
        val timeId: Int
    )

    /**
     * Keys must equal PrayerTime.prayerName exactly, case included; prayers with any other name
     * are skipped.
     */
    private val prayerGrid = mapOf(
        "Fajr" to PrayerGridCell("Fajr", R.id.widget_fajr_container, R.id.widget_fajr_label, R.id.widget_fajr_time),
        "Sunrise" to PrayerGridCell("Sunr", R.id.widget_sunrise_container, R.id.widget_sunrise_label, R.id.widget_sunrise_time),
        "Dhuhr" to PrayerGridCell("Dhur", R.id.widget_dhuhr_container, R.id.widget_dhuhr_label, R.id.widget_dhuhr_time),
        "Asr" to PrayerGridCell("Asr", R.id.widget_asr_container, R.id.widget_asr_label, R.id.widget_asr_time),
        "Maghrib" to PrayerGridCell("Magh", R.id.widget_maghrib_container, R.id.widget_maghrib_label, R.id.widget_maghrib_time),
        "Isha" to PrayerGridCell("Isha", R.id.widget_isha_container, R.id.widget_isha_label, R.id.widget_isha_time)
    )

    /**
     * Backgrounds are reset first so a border from an earlier update is removed; a null
     * nextPrayerName leaves every cell unhighlighted.
     */
    override fun populateGrid(views: RemoteViews, prayers: List<PrayerTime>, nextPrayerName: String?) {
        // Reset all containers
        prayerGrid.forEach { (_, cell) ->
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }

        // Populate prayer times (jamaat times for V1)
        prayers.forEach { prayer ->
            val cell = prayerGrid[prayer.prayerName] ?: return@forEach
            views.setTextViewText(cell.labelId, cell.abbrev)

            // For Sunrise, always use start time (it's never a jamaat time)
            val timeToDisplay = if (prayer.prayerName == "Sunrise") {
                prayer.startTime
            } else {
                // A dash, null or blank jamaatTime falls back: "-" with startTime "05:30" shows
                // 05:30.
                prayer.jamaatTime.takeUnless { it.isNullOrBlank() || it == "-" } ?: prayer.startTime
            }
            views.setTextViewText(cell.timeId, formatTime24(timeToDisplay))

            // Highlight next prayer
            if (prayer.prayerName == nextPrayerName) {
                // Map keys are unique, so at most one cell gets the border.
                views.setInt(cell.containerId, "setBackgroundResource", R.drawable.widget_highlight_border)
            }
        }
    }

    /**
     * Puts every cell into its placeholder state: label kept, time --:--, no highlight.
     */
    override fun clearGrid(views: RemoteViews) {
        prayerGrid.forEach { (_, cell) ->
            views.setTextViewText(cell.labelId, cell.abbrev)
            views.setTextViewText(cell.timeId, "--:--")
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }
    }
}
