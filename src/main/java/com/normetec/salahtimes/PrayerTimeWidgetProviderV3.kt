/*
 * Fills a six-cell widget grid with each prayer's begin time in 24-hour form and puts a border on
 * the next prayer's cell. It overrides the grid hooks of BasePrayerWidgetProvider, and its
 * properties supply the layout, countdown action, request code and label, with the countdown set
 * to use start times.
 */
package com.normetec.salahtimes

import android.widget.RemoteViews

class PrayerTimeWidgetProviderV3 : BasePrayerWidgetProvider() {

    override val layoutResId = R.layout.prayer_widget_layout
    override val countdownAction = "com.normetec.salahtimes.ACTION_COUNTDOWN_UPDATE_V3"
    override val countdownRequestCode = 9997
    override val timeTypeLabel = "Begin"
    override val useStartTimeForCountdown = true

    private data class PrayerGridCell(
        val abbrev: String,
        val containerId: Int,
        val labelId: Int,
        val timeId: Int
    )

    /**
     * Keys must match PrayerTime.prayerName exactly, and abbrev is the short label shown in the
     * cell.
     */
    private val prayerGrid = mapOf(
        "Fajr" to PrayerGridCell("Fajr", R.id.widget_fajr_container, R.id.widget_fajr_label, R.id.widget_fajr_time),
        "Sunrise" to PrayerGridCell("Sunr", R.id.widget_sunrise_container, R.id.widget_sunrise_label, R.id.widget_sunrise_time),
        "Dhuhr" to PrayerGridCell("Dhur", R.id.widget_dhuhr_container, R.id.widget_dhuhr_label, R.id.widget_dhuhr_time),
        "Asr" to PrayerGridCell("Asr", R.id.widget_asr_container, R.id.widget_asr_label, R.id.widget_asr_time),
        "Maghrib" to PrayerGridCell("Magh", R.id.widget_maghrib_container, R.id.widget_maghrib_label, R.id.widget_maghrib_time),
        "Isha" to PrayerGridCell("Isha", R.id.widget_isha_container, R.id.widget_isha_label, R.id.widget_isha_time)
    )

    override fun populateGrid(views: RemoteViews, prayers: List<PrayerTime>, nextPrayerName: String?) {
        // Reset all cells
        for ((_, cell) in prayerGrid) {
            // Every background is reset before filling, so only the next prayer's cell ends up
            // with a border.
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }
        // Fill from full prayer list
        for (prayer in prayers) {
            // Prayers with other names are skipped. A cell with no matching prayer keeps whatever
            // label and time text it already had.
            val cell = prayerGrid[prayer.prayerName] ?: continue
            views.setTextViewText(cell.labelId, cell.abbrev)
            views.setTextViewText(cell.timeId, formatTime24(prayer.startTime))
            // When nextPrayerName is null, no cell is highlighted.
            if (prayer.prayerName == nextPrayerName) {
                views.setInt(cell.containerId, "setBackgroundResource", R.drawable.widget_highlight_border)
            }
        }
    }

    override fun clearGrid(views: RemoteViews) {
        // Every cell keeps its short label but shows "--:--" and has no highlight.
        for ((_, cell) in prayerGrid) {
            views.setTextViewText(cell.labelId, cell.abbrev)
            views.setTextViewText(cell.timeId, "--:--")
            views.setInt(cell.containerId, "setBackgroundResource", android.R.color.transparent)
        }
    }
}
